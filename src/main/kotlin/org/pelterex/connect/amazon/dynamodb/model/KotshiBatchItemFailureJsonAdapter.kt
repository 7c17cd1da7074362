/*
 * Converts BatchItemFailure to and from a JSON object with the single key itemIdentifier, which
 * reading treats as required. Unknown keys are skipped. A missing or null identifier raises
 * JsonDataException, but only after the whole object has been consumed.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiBatchItemFailureJsonAdapter : NamedJsonAdapter<BatchItemFailure>("KotshiJsonAdapter(BatchItemFailure)") {
    private val options: JsonReader.Options = JsonReader.Options.of("itemIdentifier")

    override fun toJson(writer: JsonWriter, value_: BatchItemFailure?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("itemIdentifier").value(value_.itemIdentifier)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): BatchItemFailure? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var itemIdentifier: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value is skipped, which leaves itemIdentifier null so the check after the
                // loop reports it the same way as a missing key.
                0 ->
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        itemIdentifier = reader.nextString()
                    }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The message is built up before throwing so it can name the field and then append the
        // reader path; since the object is already closed, that path is the reader's position
        // after the closing brace.
        var errorBuilder: StringBuilder? = null
        if (itemIdentifier == null) {
            errorBuilder = errorBuilder.appendNullableError("itemIdentifier")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // The !! cannot fail here, because a null identifier has already thrown above.
        return BatchItemFailure(
            itemIdentifier = itemIdentifier!!
        )
    }
}
