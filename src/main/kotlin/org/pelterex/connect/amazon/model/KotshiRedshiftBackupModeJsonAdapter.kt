/*
 * Converts RedshiftBackupMode values to and from their JSON strings for Moshi. It matches the two
 * constants by exact name and passes a JSON null through as a Kotlin null.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiRedshiftBackupModeJsonAdapter : NamedJsonAdapter<RedshiftBackupMode>("KotshiJsonAdapter(RedshiftBackupMode)") {
    /**
     * selectString returns the index of the matched entry, so the 0 and 1 branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Disabled", "Enabled")

    override fun toJson(writer: JsonWriter, value: RedshiftBackupMode?) {
        when (value) {
            null -> writer.nullValue()
            RedshiftBackupMode.Disabled -> writer.value("Disabled")
            RedshiftBackupMode.Enabled -> writer.value("Enabled")
        }
    }

    override fun fromJson(reader: JsonReader): RedshiftBackupMode? {
        // An explicit null token is consumed and returned as null rather than being treated as an
        // unknown string.
        return if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull()
        } else {
            // An unmatched string gives -1, and the fallback reads it with nextString so the error
            // shows the bad value. Matching is exact, so "enabled" fails.
            when (reader.selectString(options)) {
                0 -> RedshiftBackupMode.Disabled
                1 -> RedshiftBackupMode.Enabled
                else -> throw JsonDataException("Expected one of [Disabled, Enabled] but was ${reader.nextString()} at path ${reader.path}")
            }
        }
    }
}
