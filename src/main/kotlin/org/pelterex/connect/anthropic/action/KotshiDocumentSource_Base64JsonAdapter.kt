/*
 * Converts DocumentSource.Base64 to and from a JSON object with "type", "data" and "media_type",
 * delegating the two field values to adapters obtained from Moshi. Writing puts "type":"base64"
 * first. Reading accepts keys in any order, ignores unknown ones and fails if either field ends up
 * null.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.model.Base64Blob
import org.pelterex.connect.model.MimeType
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDocumentSource_Base64JsonAdapter(moshi: Moshi) : NamedJsonAdapter<DocumentSource.Base64>("KotshiJsonAdapter(DocumentSource.Base64)") {
    private val dataAdapter: JsonAdapter<Base64Blob> = moshi.adapter(Base64Blob::class.java, emptySet(), "data")
    private val media_typeAdapter: JsonAdapter<MimeType> = moshi.adapter(MimeType::class.java, emptySet(), "media_type")
    /**
     * Indices 0 to 2 drive the when in fromJson, and -1 means a key not listed here.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "media_type", "type")

    override fun toJson(writer: JsonWriter, value: DocumentSource.Base64?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("type")
            writer.value("base64")
            writer.name("data")
            dataAdapter.toJson(writer, value.data)
            writer.name("media_type")
            media_typeAdapter.toJson(writer, value.media_type)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): DocumentSource.Base64? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<DocumentSource.Base64>()
        var data: Base64Blob? = null
        var media_type: MimeType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key is read again, and the later value replaces the earlier one.
                0 -> data = dataAdapter.fromJson(reader)
                1 -> media_type = media_typeAdapter.fromJson(reader)
                // The label is read and discarded without being compared to "base64"; picking this
                // adapter is left to the caller, such as the DocumentSource adapter.
                2 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Errors for both fields are collected before throwing, so an object lacking both data and
        // media_type reports both names in one JsonDataException, along with the reader path.
        var errorBuilder: StringBuilder? = null
        if (data == null) errorBuilder = errorBuilder.appendNullableError("data")
        if (media_type == null) errorBuilder = errorBuilder.appendNullableError("media_type")
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // These non-null assertions cannot fail, because the check above has already thrown for
        // any null field.
        return DocumentSource.Base64(
            data = data!!,
            media_type = media_type!!
        )
    }
}
