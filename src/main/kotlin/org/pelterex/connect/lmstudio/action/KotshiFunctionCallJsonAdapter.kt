/*
 * Converts FunctionCall objects to and from JSON objects holding two strings, name and arguments,
 * using the reader's and writer's own string calls with no nested adapters. Reading takes the keys
 * in any order and skips unknown ones. It throws JsonDataException listing each required string
 * that was absent or null.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiFunctionCallJsonAdapter : NamedJsonAdapter<FunctionCall>(
    "KotshiJsonAdapter(FunctionCall)"
) {
    private val options = JsonReader.Options.of("name", "arguments")

    override fun toJson(writer: JsonWriter, value: FunctionCall?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("name")
        // Both properties are written as JSON strings, so arguments stays one string value even if
        // its text is itself JSON.
        writer.value(value.name)
        writer.name("arguments")
        writer.value(value.arguments)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): FunctionCall? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var name: String? = null
        var arguments: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null is skipped instead of stored, which leaves the variable null so
                // it is reported as missing; e.g. {"name":null,"arguments":"{}"} throws naming
                // only name.
                0 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    // nextString also accepts a JSON number and returns its text; other token
                    // types make it throw.
                    name = reader.nextString()
                }
                1 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    arguments = reader.nextString()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Errors accumulate into one builder, so an object missing both keys reports both in a
        // single exception.
        var missingProperty: StringBuilder? = null
        if (name == null) {
            missingProperty = missingProperty.appendNullableError("name")
        }
        if (arguments == null) {
            missingProperty = missingProperty.appendNullableError("arguments")
        }
        if (missingProperty != null) {
            missingProperty.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(missingProperty.toString())
        }
        return FunctionCall(
            name = name!!,
            arguments = arguments!!
        )
    }
}
