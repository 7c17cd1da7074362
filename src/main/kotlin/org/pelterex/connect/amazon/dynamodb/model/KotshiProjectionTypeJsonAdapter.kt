/*
 * Maps the three ProjectionType constants to and from JSON strings spelled the same way. toJson
 * writes the constant's string or a JSON null, and fromJson matches the next string against
 * options, whose order fixes the index each constant takes.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiProjectionTypeJsonAdapter() :
        NamedJsonAdapter<ProjectionType>("KotshiJsonAdapter(ProjectionType)") {

    /**
     * Index order here must match the when branches in fromJson: 0 is ALL, 1 is KEYS_ONLY and 2 is
     * INCLUDE.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ALL", "KEYS_ONLY", "INCLUDE")

    override fun toJson(writer: JsonWriter, value: ProjectionType?) {
        when (value) {
            null -> writer.nullValue()
            ProjectionType.ALL -> writer.value("ALL")
            ProjectionType.KEYS_ONLY -> writer.value("KEYS_ONLY")
            ProjectionType.INCLUDE -> writer.value("INCLUDE")
        }
    }

    override fun fromJson(reader: JsonReader): ProjectionType? {
        return if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<ProjectionType>()
        } else {
            // selectString returns -1 without consuming an unmatched string, so the else branch
            // can still read it with nextString for the error message; matching is exact, so "all"
            // in lower case fails.
            when (reader.selectString(options)) {
                0 -> ProjectionType.ALL
                1 -> ProjectionType.KEYS_ONLY
                2 -> ProjectionType.INCLUDE
                else -> throw JsonDataException("Expected one of [ALL, KEYS_ONLY, INCLUDE] but was ${reader.nextString()} at path ${reader.getPath()}")
            }
        }
    }
}
