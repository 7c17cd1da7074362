/*
 * Converts ProvisionedThroughputResponse values to and from JSON objects with two timestamp fields
 * and three long counters. The timestamps go through a Timestamp adapter looked up once from
 * Moshi, and the counters are read and written directly as longs. No key is required. fromJson
 * stores each value with a flag that says whether its key was seen, then copies only the seen
 * fields onto a default-constructed object. Unknown keys are skipped.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.model.Timestamp
import se.ansman.kotshi.NamedJsonAdapter

/** Generated adapter for ProvisionedThroughputResponse data class */
class KotshiProvisionedThroughputResponseJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<ProvisionedThroughputResponse>("KotshiJsonAdapter(ProvisionedThroughputResponse)") {
  /**
   * Used for both LastDecreaseDateTime and LastIncreaseDateTime, when reading and when writing.
   */
  private val timestampAdapter: JsonAdapter<Timestamp>

  /**
   * The when branches in fromJson depend on this order: indices 0 and 1 are the timestamps, and 2
   * to 4 are the counters.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("LastDecreaseDateTime",
      "LastIncreaseDateTime", "NumberOfDecreasesToday", "ReadCapacityUnits", "WriteCapacityUnits")

  init {
    timestampAdapter = moshi.adapter(Timestamp::class.java)
  }

  override fun toJson(writer: JsonWriter, value: ProvisionedThroughputResponse?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    // Keys are written in the same order as the options list.
    writer.beginObject()
    writer.name("LastDecreaseDateTime")
    timestampAdapter.toJson(writer, value.lastDecreaseDateTime)
    writer.name("LastIncreaseDateTime")
    timestampAdapter.toJson(writer, value.lastIncreaseDateTime)
    writer.name("NumberOfDecreasesToday")
    writer.value(value.numberOfDecreasesToday)
    writer.name("ReadCapacityUnits")
    writer.value(value.readCapacityUnits)
    writer.name("WriteCapacityUnits")
    writer.value(value.writeCapacityUnits)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ProvisionedThroughputResponse? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var _lastDecreaseDateTime: Timestamp? = null
    var _lastDecreaseDateTime_set: Boolean = false
    var _lastIncreaseDateTime: Timestamp? = null
    var _lastIncreaseDateTime_set: Boolean = false
    var _numberOfDecreasesToday: Long? = null
    var _numberOfDecreasesToday_set: Boolean = false
    var _readCapacityUnits: Long? = null
    var _readCapacityUnits_set: Boolean = false
    var _writeCapacityUnits: Long? = null
    var _writeCapacityUnits_set: Boolean = false

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The flag is set in every case, so whatever the Timestamp adapter returns, null
          // included, replaces the default.
          _lastDecreaseDateTime = timestampAdapter.fromJson(reader)
          _lastDecreaseDateTime_set = true
        }
        1 -> {
          _lastIncreaseDateTime = timestampAdapter.fromJson(reader)
          _lastIncreaseDateTime_set = true
        }
        2 -> {
          // As with the timestamps, a JSON null counts as present. It is skipped, leaves the value
          // null and still sets the flag, so {"NumberOfDecreasesToday":null} ends with a null
          // field instead of the default.
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else _numberOfDecreasesToday = reader.nextLong()
          _numberOfDecreasesToday_set = true
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else _readCapacityUnits = reader.nextLong()
          _readCapacityUnits_set = true
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else _writeCapacityUnits = reader.nextLong()
          _writeCapacityUnits_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    // No field is required, so an empty object {} returns a value equal to the default-constructed
    // one.
    var _result = ProvisionedThroughputResponse()
    _result = _result.copy(
      lastDecreaseDateTime = if (_lastDecreaseDateTime_set) _lastDecreaseDateTime else _result.lastDecreaseDateTime,
      lastIncreaseDateTime = if (_lastIncreaseDateTime_set) _lastIncreaseDateTime else _result.lastIncreaseDateTime,
      numberOfDecreasesToday = if (_numberOfDecreasesToday_set) _numberOfDecreasesToday else _result.numberOfDecreasesToday,
      readCapacityUnits = if (_readCapacityUnits_set) _readCapacityUnits else _result.readCapacityUnits,
      writeCapacityUnits = if (_writeCapacityUnits_set) _writeCapacityUnits else _result.writeCapacityUnits)
    return _result
  }
}
