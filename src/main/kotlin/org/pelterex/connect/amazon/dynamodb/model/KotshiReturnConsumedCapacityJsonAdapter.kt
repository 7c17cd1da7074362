/*
 * Maps ReturnConsumedCapacity to and from the JSON strings INDEXES, TOTAL and NONE, with JSON null
 * standing for a null value in both directions.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiReturnConsumedCapacityJsonAdapter : NamedJsonAdapter<ReturnConsumedCapacity>("KotshiJsonAdapter(" + "ReturnConsumedCapacity" + ")") {
    /**
     * selectString returns indices in this order, so the list must stay aligned with the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("INDEXES", "TOTAL", "NONE")

    override fun toJson(writer: JsonWriter, value: ReturnConsumedCapacity?) {
        when(value) {
            null -> writer.nullValue()
      ReturnConsumedCapacity.INDEXES -> writer.value("INDEXES")
      ReturnConsumedCapacity.TOTAL -> writer.value("TOTAL")
      ReturnConsumedCapacity.NONE -> writer.value("NONE")
        }
    }

    override fun fromJson(reader: JsonReader): ReturnConsumedCapacity? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ReturnConsumedCapacity>()
        }

        // selectString consumes the string only on an exact match; on -1 it leaves it unread, so
        // the error message can fetch it with nextString along with reader.path.
        return when (reader.selectString(options)) {
            0 -> ReturnConsumedCapacity.INDEXES
            1 -> ReturnConsumedCapacity.TOTAL
            2 -> ReturnConsumedCapacity.NONE
        else -> throw JsonDataException("Expected one of [INDEXES, TOTAL, NONE] but was " + reader.nextString() + " at path " + reader.path)
      }
    }
}
