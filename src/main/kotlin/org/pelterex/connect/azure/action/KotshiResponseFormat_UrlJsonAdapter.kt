/*
 * Writes the constant ResponseFormat.Url as an object whose only field is type url, and reads such
 * an object back into that singleton.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiResponseFormat_UrlJsonAdapter : NamedJsonAdapter<ResponseFormat.Url>("KotshiJsonAdapter(ResponseFormat.Url)") {
    override fun toJson(writer: JsonWriter, value: ResponseFormat.Url?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type").value("url")
        writer.endObject()
    }

    /**
     * The object's fields are skipped unread, so the type value is never compared with url. A JSON
     * null returns null, and any other token throws JsonDataException with the token and the path.
     */
    override fun fromJson(reader: JsonReader): ResponseFormat.Url? = when (reader.peek()) {
        JsonReader.Token.NULL -> reader.nextNull()
        JsonReader.Token.BEGIN_OBJECT -> {
            reader.skipValue()
            ResponseFormat.Url
        }
        else -> throw JsonDataException("Expected BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
    }
}
