/*
 * Converts DocumentSource.Text to and from a JSON object with "type", a plain string "data" and a
 * "media_type" handled by Moshi's MimeType adapter. Unlike the other field, data is written and
 * read directly as a JSON string, with no adapter. Reading ignores unknown keys, accepts any key
 * order and throws if data or media_type is missing or null.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.model.MimeType
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDocumentSource_TextJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DocumentSource.Text>("KotshiJsonAdapter(DocumentSource.Text)") {
    private val media_typeAdapter: JsonAdapter<MimeType> = moshi.adapter(MimeType::class.java, emptySet(), "media_type")
    private val options: JsonReader.Options = JsonReader.Options.of("data", "media_type", "type")

    override fun toJson(writer: JsonWriter, value: DocumentSource.Text?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("type")
            writer.value("text")
            writer.name("data")
            writer.value(value.data)
            writer.name("media_type")
            media_typeAdapter.toJson(writer, value.media_type)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): DocumentSource.Text? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<DocumentSource.Text>()
        var data: String? = null
        var media_type: MimeType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for data is skipped rather than read, leaving data null.
                // The failure then comes from the collected error below, which names the field,
                // instead of from nextString.
                0 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    data = reader.nextString()
                }
                1 -> media_type = media_typeAdapter.fromJson(reader)
                // As in the other subtype adapters, the "type" value is read and discarded without
                // being checked.
                2 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // For example, {"type":"text","data":null} fails with errors for both data and media_type
        // in one message.
        if (data == null) errorBuilder = errorBuilder.appendNullableError("data")
        if (media_type == null) errorBuilder = errorBuilder.appendNullableError("media_type")
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        return DocumentSource.Text(
            data = data!!,
            media_type = media_type!!
        )
    }
}
