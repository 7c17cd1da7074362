/*
 * Converts a StreamSpecification to and from a JSON object with the keys StreamEnabled and
 * StreamViewType. StreamEnabled is read and written as a raw boolean, and StreamViewType goes
 * through an enum adapter. On reading, StreamEnabled is required: if it is missing or null, a
 * JsonDataException is thrown that names the field and the reader path. A missing StreamViewType
 * falls back to the constructor default through copy.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiStreamSpecificationJsonAdapter(
    moshi: Moshi,
) : NamedJsonAdapter<StreamSpecification>("KotshiJsonAdapter(StreamSpecification)") {
    private val streamViewTypeAdapter: JsonAdapter<StreamViewType> = moshi.adapter(StreamViewType::class.java)

    private val options: JsonReader.Options = JsonReader.Options.of(
        "StreamEnabled",
        "StreamViewType")

    public override fun toJson(writer: JsonWriter, value: StreamSpecification?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("StreamEnabled")
        writer.value(value.streamEnabled)
        writer.name("StreamViewType")
        streamViewTypeAdapter.toJson(writer, value.streamViewType)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): StreamSpecification? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<StreamSpecification>()
        }

        // The false here is only a placeholder. The check after the loop rejects the result unless
        // streamEnabledIsSet is true.
        var streamEnabled: Boolean = false
        var streamViewType_: StreamViewType? = null
        var streamEnabledIsSet = false
        var streamViewTypeIsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is skipped without setting the flag, so "StreamEnabled": null
                    // fails the same way as a missing key.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        streamEnabled = reader.nextBoolean()
                        streamEnabledIsSet = true
                    }
                }

                1 -> {
                    streamViewType_ = streamViewTypeAdapter.fromJson(reader)
                    streamViewTypeIsSet = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Collects messages about missing required fields. It stays null when everything needed
        // was present, and StreamEnabled is the only field checked here.
        var result_messages_: StringBuilder? = null
        if (!streamEnabledIsSet) {
            result_messages_ = KotshiUtils.appendNullableError(result_messages_, "StreamEnabled")
        }
        if (result_messages_ != null) {
            // The reader path is read after endObject, so it shows where the reader stands once
            // this object has been consumed.
            result_messages_.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(result_messages_.toString())
        }
        // Only the required field goes to the constructor. For {"StreamEnabled":true},
        // streamViewType keeps the constructor default, because the copy below overrides it only
        // when the key was read.
        val result = StreamSpecification(
            streamEnabled = streamEnabled
        )
        return result.copy(
            streamViewType = if (streamViewTypeIsSet) streamViewType_ else result.streamViewType
        )
    }
}
