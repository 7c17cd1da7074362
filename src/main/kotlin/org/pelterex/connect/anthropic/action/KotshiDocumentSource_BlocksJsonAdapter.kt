/*
 * Converts DocumentSource.Blocks to and from a JSON object that holds a "type" label and a
 * "content" array of Content.Text. Writing puts the label first and then hands the list to a Moshi
 * list adapter, which is built once in the constructor. Reading accepts the keys in any order,
 * fills content, and checks it only after the object closes. A top-level JSON null reads and
 * writes as null instead of as an object.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDocumentSource_BlocksJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DocumentSource.Blocks>("KotshiJsonAdapter(DocumentSource.Blocks)") {
    /**
     * Elements are read as Content.Text only.
     */
    private val contentAdapter: JsonAdapter<List<Content.Text>> = moshi.adapter(Types.newParameterizedType(List::class.java, Content.Text::class.java), emptySet(), "content")
    /**
     * Index 0 is "content" and index 1 is "type". selectName gives -1 for any other key, matching
     * the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "type")

    override fun toJson(writer: JsonWriter, value: DocumentSource.Blocks?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("type")
            // The label is "content", not the class name, to match the DocumentSource adapter's
            // mapping to Blocks.
            writer.value("content")
            writer.name("content")
            contentAdapter.toJson(writer, value.content)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): DocumentSource.Blocks? {
        // A JSON null is consumed and returned as null without entering an object.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<DocumentSource.Blocks>()
        var content: List<Content.Text>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "content" appears twice, the later list overwrites the earlier one.
                0 -> content = contentAdapter.fromJson(reader)
                // The "type" value is consumed without checking it.
                1 -> reader.nextString()
                -1 -> {
                    // Unknown keys are ignored.
                    reader.skipName()
                    // skipValue drops the whole value, nested arrays and objects included, so the
                    // loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // An empty list passes. Only an absent or null content fails.
        if (content == null) errorBuilder = errorBuilder.appendNullableError("content")
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        return DocumentSource.Blocks(
            content = content!!
        )
    }
}
