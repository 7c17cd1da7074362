/*
 * Reads and writes the ResponseFormat.Json singleton, whose JSON form carries nothing but its type
 * label "json_object".
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
@Suppress(
    "DEPRECATION",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "REDUNDANT_PROJECTION",
    "RedundantVisibilityModifier",
    "unused"
)
public class KotshiResponseFormat_JsonJsonAdapter :
    NamedJsonAdapter<ResponseFormat.Json>("KotshiJsonAdapter(ResponseFormat.Json)") {
    public override fun toJson(writer: JsonWriter, `value`: ResponseFormat.Json?): Unit {
        if (`value` == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            // The label is written here because the parent adapter delegates writing without
            // adding it.
            writer.name("type").value("json_object")
            writer.endObject()
        }
    }

    public override fun fromJson(reader: JsonReader): ResponseFormat.Json? {
        val json = when(reader.peek()) {
            JsonReader.Token.NULL -> reader.nextNull<ResponseFormat.Json>()
            // The whole object is skipped, so any fields, even a "type" with another value, are
            // ignored and the same singleton is returned; an array or string fails below.
            JsonReader.Token.BEGIN_OBJECT -> {
                reader.skipValue()
                ResponseFormat.Json
            }
            else -> throw JsonDataException("Expected BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
        }
        return json
    }
}
