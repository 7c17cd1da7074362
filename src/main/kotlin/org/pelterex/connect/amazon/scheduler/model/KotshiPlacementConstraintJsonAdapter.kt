/*
 * Reads and writes a PlacementConstraint as a flat JSON object with two string members, expression
 * and type. Writing emits both names in a fixed order. Reading matches names against a prebuilt
 * Options table and discards members it does not recognise. A member that is missing or JSON null
 * stays null, so neither member is required.
 */
package org.pelterex.connect.amazon.scheduler.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiPlacementConstraintJsonAdapter :
    NamedJsonAdapter<PlacementConstraint>("KotshiJsonAdapter(PlacementConstraint)") {
    /**
     * The order here sets the indices used in fromJson: 0 is expression and 1 is type.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("expression", "type")


    override fun toJson(writer: JsonWriter, value: PlacementConstraint?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject().apply {
        name("expression")
            value(value.expression)
        name("type")
            value(value.type)
        }.endObject()

    }

    override fun fromJson(reader: JsonReader):  PlacementConstraint? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<PlacementConstraint>()
        }
        var expression: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is skipped instead of assigned. With {"type":"a","type":null} the
                // earlier "a" is kept, while a second non-null value replaces the first.
                0 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    // Moshi's nextString also accepts a number and returns its text, so
                    // {"expression": 5} yields "5". An object or array here throws.
                    expression = reader.nextString()
                }
                1 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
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

        return PlacementConstraint(
        expression = expression,
        type = type        )
    }
}
