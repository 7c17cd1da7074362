/*
 * Picks the concrete DocumentSource subtype from the JSON "type" string and hands the whole object
 * to that subtype's Moshi adapter, in both directions. Writing chooses the adapter from the Kotlin
 * subtype. Reading first scans a peeked copy of the input to find the label, so the chosen subtype
 * adapter still reads the object from its opening brace.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiDocumentSourceJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DocumentSource>("KotshiJsonAdapter(DocumentSource)") {
    private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")
    /**
     * Label values are listed in the same order as adapters, because the index from selectString
     * is used directly as the array index, so "content" at index 1 maps to Blocks.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("base64", "content", "file", "text", "url")

    private val adapters = arrayOf<JsonAdapter<*>>(
        moshi.adapter(DocumentSource.Base64::class.java),
        moshi.adapter(DocumentSource.Blocks::class.java),
        moshi.adapter(DocumentSource.File::class.java),
        moshi.adapter(DocumentSource.Text::class.java),
        moshi.adapter(DocumentSource.Url::class.java),
    )

    @Suppress("UNCHECKED_CAST")
    override fun toJson(writer: JsonWriter, value: DocumentSource?) {
        if (value == null) {
            writer.nullValue()
        } else {
            // The when covers every subtype. No "type" key is written here because each subtype
            // adapter writes its own label.
            val adapter = when (value) {
                is DocumentSource.Base64 -> adapters[0]
                is DocumentSource.Blocks -> adapters[1]
                is DocumentSource.File -> adapters[2]
                is DocumentSource.Text -> adapters[3]
                is DocumentSource.Url -> adapters[4]
            } as JsonAdapter<DocumentSource>
            adapter.toJson(writer, value)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): DocumentSource? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<DocumentSource>()
        // Look ahead for the "type" label without consuming the original reader, then delegate to the matching adapter
        reader.peekJson().use { labelReader ->
            labelReader.setFailOnUnknown(false)
            labelReader.beginObject()
            while (labelReader.hasNext()) {
                if (labelReader.selectName(labelKeyOptions) == -1) {
                    labelReader.skipName()
                    labelReader.skipValue()
                    continue
                }
                // A label that is not one of the five strings gives -1 and leads to an exception
                // naming the value found.
                val labelIndex = labelReader.selectString(options)
                if (labelIndex != -1) {
                    val adapter = adapters[labelIndex] as JsonAdapter<DocumentSource>
                    return adapter.fromJson(reader)
                } else {
                    throw JsonDataException("Expected one of [base64, content, file, text, url] for key 'type' but found ${labelReader.nextString()}")
                }
            }
            // Reached when the object has no "type" key at all, including an empty object.
            throw JsonDataException("Missing label for type")
        }
    }
}
