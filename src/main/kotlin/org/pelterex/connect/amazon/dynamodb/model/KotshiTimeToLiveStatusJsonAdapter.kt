/*
 * Maps TimeToLiveStatus constants to and from their exact upper-case JSON strings, and passes JSON
 * null through unchanged in both directions.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiTimeToLiveStatusJsonAdapter : NamedJsonAdapter<TimeToLiveStatus>("KotshiJsonAdapter(TimeToLiveStatus)") {
    /**
     * selectString returns the position in this list, so the order must match the branches 0 to 3
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ENABLING", 
            "DISABLING", 
            "ENABLED", 
            "DISABLED")

    override fun toJson(writer: JsonWriter, value: TimeToLiveStatus?) {
        when(value) {
            null -> writer.nullValue()
            TimeToLiveStatus.ENABLING -> writer.value("ENABLING")
            TimeToLiveStatus.DISABLING -> writer.value("DISABLING")
            TimeToLiveStatus.ENABLED -> writer.value("ENABLED")
            TimeToLiveStatus.DISABLED -> writer.value("DISABLED")
        }
    }

    override fun fromJson(reader: JsonReader): TimeToLiveStatus? {
        val __value: TimeToLiveStatus? = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else when(reader.selectString(options)) {
            0 -> TimeToLiveStatus.ENABLING
            1 -> TimeToLiveStatus.DISABLING
            2 -> TimeToLiveStatus.ENABLED
            3 -> TimeToLiveStatus.DISABLED
            else -> throw JsonDataException("Expected one of [ENABLING, DISABLING, ENABLED, DISABLED] but was " + reader.nextString() + " at path " + reader.path)
        }
        return __value
    }
}
