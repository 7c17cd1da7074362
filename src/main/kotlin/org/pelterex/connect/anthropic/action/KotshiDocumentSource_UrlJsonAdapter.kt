/*
 * Converts a DocumentSource.Url to and from a JSON object that holds a "type" tag and a "url"
 * field, handing the Uri itself to whatever adapter Moshi supplies for Uri. Writing always emits
 * the tag as the fixed string "url". Reading accepts the tag but ignores its value, and builds the
 * result only from the url field.
 */
package org.pelterex.connect.anthropic.action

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
@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION")
class KotshiDocumentSource_UrlJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<DocumentSource.Url>("KotshiJsonAdapter(DocumentSource.Url)") {
    private val urlAdapter: JsonAdapter<Uri> = moshi.adapter<Uri>(Uri::class.java, emptySet(), "url")
    private val options: JsonReader.Options = JsonReader.Options.of("url", "type")

    override fun toJson(writer: JsonWriter, value: DocumentSource.Url?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        // The tag is written before the url, so the output always begins with "type":"url".
        writer.name("type").value("url")
        writer.name("url")
        urlAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): DocumentSource.Url? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<DocumentSource.Url>()
        }

        var localUrl: Uri? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> localUrl = urlAdapter.fromJson(reader)
                // The tag's value is read and thrown away, so any string passes here; a value that
                // is not a string makes nextString throw.
                1 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var localError: StringBuilder? = null
        // A missing url key and a url that the Uri adapter reads as null both end up here, as a
        // JsonDataException that names the path of this object.
        if (localUrl == null) {
            localError = localError.appendNullableError("url")
        }
        if (localError != null) {
            localError.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(localError.toString())
        }

        return DocumentSource.Url(localUrl!!)
    }
}
