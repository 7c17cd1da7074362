/*
 * Translates ReturnValues to and from the JSON strings NONE, ALL_OLD, UPDATED_OLD, ALL_NEW and
 * UPDATED_NEW by exact name, with null on either side mapped to null.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiReturnValuesJsonAdapter : NamedJsonAdapter<ReturnValues>("KotshiJsonAdapter(" + "ReturnValues" + ")") {
    /**
     * Index positions 0 to 4 here must match the constants chosen in fromJson; reordering one
     * without the other would swap values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("NONE", "ALL_OLD", "UPDATED_OLD", "ALL_NEW", "UPDATED_NEW")

    override fun toJson(writer: JsonWriter, value: ReturnValues?) {
        when(value) {
            null -> writer.nullValue()
      ReturnValues.NONE -> writer.value("NONE")
      ReturnValues.ALL_OLD -> writer.value("ALL_OLD")
      ReturnValues.UPDATED_OLD -> writer.value("UPDATED_OLD")
      ReturnValues.ALL_NEW -> writer.value("ALL_NEW")
      ReturnValues.UPDATED_NEW -> writer.value("UPDATED_NEW")
        }
    }

    override fun fromJson(reader: JsonReader): ReturnValues? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ReturnValues>()
        }

        // For "ALL_NEW" selectString returns 3 and yields ALL_NEW. For "all_new" it returns -1 and
        // leaves the string unread, so the exception reports it and the reader path.
        return when (reader.selectString(options)) {
            0 -> ReturnValues.NONE
            1 -> ReturnValues.ALL_OLD
            2 -> ReturnValues.UPDATED_OLD
            3 -> ReturnValues.ALL_NEW
            4 -> ReturnValues.UPDATED_NEW
        else -> throw JsonDataException("Expected one of [NONE, ALL_OLD, UPDATED_OLD, ALL_NEW, UPDATED_NEW] but was " + reader.nextString() + " at path " + reader.path)
      }
    }
}
