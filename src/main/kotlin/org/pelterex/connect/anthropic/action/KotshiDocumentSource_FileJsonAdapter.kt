/*
 * Converts DocumentSource.File to and from a JSON object holding a "type" label and a "file_id"
 * value, whose conversion is delegated to Moshi's FileId adapter. Writing emits "type":"file" and
 * then file_id. Reading skips unknown keys and requires file_id to be present and non-null.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.anthropic.FileId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDocumentSource_FileJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DocumentSource.File>("KotshiJsonAdapter(DocumentSource.File)") {
    private val file_idAdapter: JsonAdapter<FileId> = moshi.adapter(FileId::class.java, emptySet(), "file_id")
    /**
     * selectName gives 0 for "file_id", 1 for "type" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_id", "type")

    override fun toJson(writer: JsonWriter, value: DocumentSource.File?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("type")
            writer.value("file")
            writer.name("file_id")
            file_idAdapter.toJson(writer, value.file_id)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): DocumentSource.File? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<DocumentSource.File>()
        var file_id: FileId? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> file_id = file_idAdapter.fromJson(reader)
                // The label value is consumed but not checked, so {"type":"url","file_id":...}
                // still parses as a File when this adapter is called directly.
                1 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // An object such as {"type":"file"} reaches this point with file_id null and throws a
        // JsonDataException naming the field and the reader path.
        if (file_id == null) errorBuilder = errorBuilder.appendNullableError("file_id")
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        return DocumentSource.File(
            file_id = file_id!!
        )
    }
}
