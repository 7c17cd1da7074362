/*
 * Converts ProvisionedThroughputOverride values to and from a JSON object with one optional long,
 * ReadCapacityUnits. fromJson starts from the default object, replaces the field only when the key
 * was present, and skips any other keys.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter

/** Generated adapter for ProvisionedThroughputOverride data class */
class KotshiProvisionedThroughputOverrideJsonAdapter : NamedJsonAdapter<ProvisionedThroughputOverride>("KotshiJsonAdapter(ProvisionedThroughputOverride)") {
  private val options: JsonReader.Options = JsonReader.Options.of("ReadCapacityUnits")

  override fun toJson(writer: JsonWriter, value: ProvisionedThroughputOverride?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("ReadCapacityUnits")
    // The field goes straight to the writer, which writes a JSON null when the field is null.
    writer.value(value.readCapacityUnits)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ProvisionedThroughputOverride? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var _readCapacityUnits: Long? = null
    var _readCapacityUnits_set: Boolean = false

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The flag is set even for a JSON null. So {"ReadCapacityUnits":null} gives a null
          // field, while {} keeps the constructor default.
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else _readCapacityUnits = reader.nextLong()
          _readCapacityUnits_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    var _result = ProvisionedThroughputOverride()
    _result = _result.copy(readCapacityUnits = if (_readCapacityUnits_set) _readCapacityUnits else _result.readCapacityUnits)
    return _result
  }
}
