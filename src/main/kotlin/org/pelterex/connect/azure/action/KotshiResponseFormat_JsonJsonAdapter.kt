/*
 * Writes the constant ResponseFormat.Json as an object whose only field is type json_object, and
 * reads such an object back into the singleton.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiResponseFormat_JsonJsonAdapter : NamedJsonAdapter<ResponseFormat.Json>("KotshiJsonAdapter(ResponseFormat.Json)") {
    override fun toJson(writer: JsonWriter, value: ResponseFormat.Json?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type").value("json_object")
        writer.endObject()
    }

    /**
     * A JSON null reads as Kotlin null. For an object, the contents are skipped without any check,
     * so every object reads as the singleton whatever its type field says. Any other token, such
     * as a string, throws JsonDataException naming the token and the reader path.
     */
    override fun fromJson(reader: JsonReader): ResponseFormat.Json? = when (reader.peek()) {
        JsonReader.Token.NULL -> reader.nextNull()
        JsonReader.Token.BEGIN_OBJECT -> {
            reader.skipValue()
            ResponseFormat.Json
        }
        else -> throw JsonDataException("Expected BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
    }
}
