/*
 * Converts CreatedQueue to and from a JSON object with one key, QueueUrl, whose value is handled
 * by the Uri adapter obtained from Moshi. Reading ignores any other keys and requires QueueUrl to
 * be present and non-null.
 */
package org.pelterex.connect.amazon.sqs.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiCreatedQueueJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreatedQueue>("KotshiJsonAdapter(CreatedQueue)") {
    private val queueUrlAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, kotlin.collections.emptySet(), "QueueUrl")
    private val options: JsonReader.Options = JsonReader.Options.of(
            "QueueUrl")

    override fun toJson(writer: JsonWriter, value: CreatedQueue?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            queueUrlAdapter.toJson(writer.name("QueueUrl"), value.queueUrl)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): CreatedQueue? {
        // A JSON null is consumed and returned as a null CreatedQueue instead of being read as an
        // object.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<CreatedQueue>()
        }
        var queueUrl: Uri? = null
        reader.beginObject()
        // Keys may come in any order, and a repeated QueueUrl key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    queueUrl = queueUrlAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: java.lang.StringBuilder? = null
        // A missing QueueUrl key and one whose value the Uri adapter read as null both leave
        // queueUrl null and end in a JsonDataException naming the key and the reader path.
        if (queueUrl == null) {
            errorBuilder = errorBuilder.appendNullableError("QueueUrl")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        @Suppress("UNCHECKED_CAST")
        return CreatedQueue(
                queueUrl = queueUrl!!
            )
    }
}
