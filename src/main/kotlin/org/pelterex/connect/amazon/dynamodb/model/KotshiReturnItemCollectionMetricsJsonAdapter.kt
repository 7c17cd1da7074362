/*
 * Reads and writes ReturnItemCollectionMetrics as the JSON strings SIZE or NONE, and maps a null
 * value and a JSON null to each other.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiReturnItemCollectionMetricsJsonAdapter : NamedJsonAdapter<ReturnItemCollectionMetrics>("KotshiJsonAdapter(" + "ReturnItemCollectionMetrics" + ")") {
    /**
     * SIZE is index 0 and NONE is index 1, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("SIZE", "NONE")

    override fun toJson(writer: JsonWriter, value: ReturnItemCollectionMetrics?) {
        when(value) {
            null -> writer.nullValue()
      ReturnItemCollectionMetrics.SIZE -> writer.value("SIZE")
      ReturnItemCollectionMetrics.NONE -> writer.value("NONE")
        }
    }

    override fun fromJson(reader: JsonReader): ReturnItemCollectionMetrics? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ReturnItemCollectionMetrics>()
        }

        // Any other string, including one that differs only in case, makes selectString return -1
        // without consuming it, and the thrown JsonDataException quotes it via nextString.
        return when (reader.selectString(options)) {
            0 -> ReturnItemCollectionMetrics.SIZE
            1 -> ReturnItemCollectionMetrics.NONE
        else -> throw JsonDataException("Expected one of [SIZE, NONE] but was " + reader.nextString() + " at path " + reader.path)
      }
    }
}
