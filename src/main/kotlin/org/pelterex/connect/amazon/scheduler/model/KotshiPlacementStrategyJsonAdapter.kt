/*
 * Reads and writes a PlacementStrategy as a JSON object with two optional string members, field
 * and type. Both names are written in a fixed order. On reading, a member stays null when it is
 * absent or JSON null, and unrecognised names are skipped, so any subset of the two members is
 * accepted.
 */
package org.pelterex.connect.amazon.scheduler.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiPlacementStrategyJsonAdapter : NamedJsonAdapter<PlacementStrategy>("KotshiJsonAdapter(PlacementStrategy)") {
    /**
     * Index 0 maps to field and index 1 to type in the branches of fromJson. Reordering one
     * without the other swaps the values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("field", "type")


    override fun toJson(writer: JsonWriter, value: PlacementStrategy?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject().apply {
        name("field")
            value(value.field)
        name("type")
            value(value.type)
        }.endObject()

    }

    override fun fromJson(reader: JsonReader):  PlacementStrategy? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<PlacementStrategy>()
        }
        var field: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null token is consumed without assigning, so a later null cannot erase an
                // earlier string for the same key.
                0 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    field = reader.nextString()
                }
                1 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    // A numeric value such as 3 is read as the string "3". Structured values make
                    // nextString throw.
                    type = reader.nextString()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return PlacementStrategy(
        field = field,
        type = type        )
    }
}
