/*
 * Maps ReturnValuesOnConditionCheckFailure to and from the JSON strings "ALL_OLD" and "NONE",
 * passing null through unchanged in both directions.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader.Token
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiReturnValuesOnConditionCheckFailureJsonAdapter : NamedJsonAdapter<ReturnValuesOnConditionCheckFailure>("KotshiJsonAdapter(ReturnValuesOnConditionCheckFailure)") {
    /**
     * The order fixes the indexes: selectString returns 0 for "ALL_OLD" and 1 for "NONE".
     */
    private val options: Options = Options.of("ALL_OLD", "NONE")

    public override fun toJson(writer: JsonWriter, value: ReturnValuesOnConditionCheckFailure?) {
        if (value == null) {
            writer.nullValue()
        } else {
            when (value) {
                ReturnValuesOnConditionCheckFailure.ALL_OLD -> writer.value("ALL_OLD")
                ReturnValuesOnConditionCheckFailure.NONE -> writer.value("NONE")
            }
        }
    }

    public override fun fromJson(reader: JsonReader): ReturnValuesOnConditionCheckFailure? {
        if (reader.peek() == Token.NULL) {
            return reader.nextNull<ReturnValuesOnConditionCheckFailure>()
        }

        // Matching is exact, so "all_old" returns -1. On a miss selectString leaves the value
        // unread, so the error below can still read it with nextString and quote it with the
        // reader path.
        val value = reader.selectString(options)
        return when (value) {
            0 -> ReturnValuesOnConditionCheckFailure.ALL_OLD
            1 -> ReturnValuesOnConditionCheckFailure.NONE
            else -> throw JsonDataException("Expected one of [ALL_OLD, NONE] but was ${reader.nextString()} at path ${reader.path}")
        }
    }
}
