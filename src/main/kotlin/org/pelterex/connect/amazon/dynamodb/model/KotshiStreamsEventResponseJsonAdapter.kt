/*
 * Reads and writes StreamsEventResponse as a JSON object with a single required batchItemFailures
 * array. The list elements are delegated to the List<BatchItemFailure> adapter obtained from
 * Moshi. Unknown keys are skipped on read. A missing or null batchItemFailures makes fromJson
 * throw JsonDataException instead of building an object, and a null response maps to JSON null in
 * both directions.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiStreamsEventResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<StreamsEventResponse>("KotshiJsonAdapter(StreamsEventResponse)") {

  /**
   * Types.newParameterizedType builds the List<BatchItemFailure> type, so Moshi returns an adapter
   * for the element type rather than for a raw List.
   */
  private val batchItemFailuresAdapter: JsonAdapter<List<BatchItemFailure>> = moshi.adapter<List<BatchItemFailure>>(Types.newParameterizedType(List::class.java, BatchItemFailure::class.java), emptySet(), "batchItemFailures")

  private val options: JsonReader.Options = JsonReader.Options.of("batchItemFailures")

  override fun fromJson(reader: JsonReader): StreamsEventResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<StreamsEventResponse>()
    }

    var batchItemFailures: List<BatchItemFailure>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options, and both that name and its value are
      // skipped.
      when (reader.selectName(options)) {
        0 -> batchItemFailures = batchItemFailuresAdapter.fromJson(reader)

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _missingProperty: StringBuilder? = null
    // Null here covers both an absent key and a value the list adapter read as null; either way
    // the error names batchItemFailures and the reader path.
    if (batchItemFailures == null) {
      _missingProperty = _missingProperty.appendNullableError("batchItemFailures")
    }
    if (_missingProperty != null) {
      throw JsonDataException(_missingProperty.append(" (at path ").append(reader.path).append(')').toString())
    }
    // The check above guarantees batchItemFailures is non-null here, so the !! cannot throw.
    return StreamsEventResponse(
      batchItemFailures = batchItemFailures!!
    )
  }

  override fun toJson(writer: JsonWriter, value: StreamsEventResponse?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("batchItemFailures")
    // The list is written through the same adapter used for reading, so the element format
    // round-trips.
    batchItemFailuresAdapter.toJson(writer, value.batchItemFailures)
    writer.endObject()
  }
}
