/*
 * Converts Function objects to and from JSON objects with one required string key, name, and
 * rejects input where that key is absent or null.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiFunctionJsonAdapter : NamedJsonAdapter<Function>(
    "KotshiJsonAdapter(Function)"
) {
    /**
     * With a single option, selectName returns 0 for name and -1 for every other key, whose name
     * and value are then skipped.
     */
    private val options = JsonReader.Options.of("name")

    override fun toJson(writer: JsonWriter, value: Function?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("name")
        writer.value(value.name)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Function? {
        if (reader.peek() == JsonReader.Token.NULL) {
            // A JSON null in place of the whole object returns null.
            return reader.nextNull()
        }
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for name is skipped rather than stored, so it ends up reported as
                // missing.
                0 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    name = reader.nextString()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var missingProperty: StringBuilder? = null
        if (name == null) {
            missingProperty = missingProperty.appendNullableError("name")
        }
        // The path is taken after endObject, so it locates the position just past the object.
        if (missingProperty != null) {
            missingProperty.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(missingProperty.toString())
        }
        // name!! cannot fail here, because a null name caused a throw above.
        return Function(
            name = name!!
        )
    }
}
