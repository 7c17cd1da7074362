/*
 * Serializes ReturnValuesOnConditionCheckFailure as the JSON string ALL_OLD or NONE and parses
 * those strings back, with JSON null and a null value mapped to each other.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiReturnValuesOnConditionCheckFailureJsonAdapter : NamedJsonAdapter<ReturnValuesOnConditionCheckFailure>("KotshiJsonAdapter(" + "ReturnValuesOnConditionCheckFailure" + ")") {
    /**
     * ALL_OLD is index 0 and NONE is index 1, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ALL_OLD", "NONE")

    override fun toJson(writer: JsonWriter, value: ReturnValuesOnConditionCheckFailure?) {
        when(value) {
            null -> writer.nullValue()
      ReturnValuesOnConditionCheckFailure.ALL_OLD -> writer.value("ALL_OLD")
      ReturnValuesOnConditionCheckFailure.NONE -> writer.value("NONE")
        }
    }

    override fun fromJson(reader: JsonReader): ReturnValuesOnConditionCheckFailure? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ReturnValuesOnConditionCheckFailure>()
        }

        // An unmatched string makes selectString return -1 without consuming it, so nextString in
        // the exception message reads the offending value.
        return when (reader.selectString(options)) {
            0 -> ReturnValuesOnConditionCheckFailure.ALL_OLD
            1 -> ReturnValuesOnConditionCheckFailure.NONE
        else -> throw JsonDataException("Expected one of [ALL_OLD, NONE] but was " + reader.nextString() + " at path " + reader.path)
      }
    }
}
