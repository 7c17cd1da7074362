/*
 * Converts ProvisionedThroughput values to and from JSON objects that hold two long fields,
 * ReadCapacityUnits and WriteCapacityUnits. It takes no Moshi instance, because both values are
 * read and written directly as longs. fromJson requires both keys and reports every missing one in
 * a single JsonDataException.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.appendNullableError

/** Generated adapter for ProvisionedThroughput data class */
class KotshiProvisionedThroughputJsonAdapter : NamedJsonAdapter<ProvisionedThroughput>("KotshiJsonAdapter(ProvisionedThroughput)") {
  private val options: JsonReader.Options = JsonReader.Options.of("ReadCapacityUnits",
      "WriteCapacityUnits")

  override fun toJson(writer: JsonWriter, value: ProvisionedThroughput?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("ReadCapacityUnits")
    writer.value(value.readCapacityUnits)
    writer.name("WriteCapacityUnits")
    writer.value(value.writeCapacityUnits)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ProvisionedThroughput? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    // The 0L starting value is only a placeholder. The set flag, not the number, decides whether
    // the field was supplied.
    var _readCapacityUnits: Long = 0L
    var _readCapacityUnits_set: Boolean = false
    var _writeCapacityUnits: Long = 0L
    var _writeCapacityUnits_set: Boolean = false

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is consumed without setting the flag, so it counts as missing and leads to
          // the error below.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // A value such as 1.5, which cannot be read as a long, makes this call throw instead
            // of being skipped.
            _readCapacityUnits = reader.nextLong()
            _readCapacityUnits_set = true
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _writeCapacityUnits = reader.nextLong()
            _writeCapacityUnits_set = true
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Both checks add to one builder. So {"ReadCapacityUnits":5} fails naming only
    // WriteCapacityUnits, and {} names both before the path is appended.
    if (!_readCapacityUnits_set) {
      errorBuilder = errorBuilder.appendNullableError("ReadCapacityUnits")
    }
    if (!_writeCapacityUnits_set) {
      errorBuilder = errorBuilder.appendNullableError("WriteCapacityUnits")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Both flags must be set to reach this point, so neither placeholder zero can end up in the
    // result.
    var _result = ProvisionedThroughput(
        readCapacityUnits = _readCapacityUnits,
        writeCapacityUnits = _writeCapacityUnits)
    return _result
  }
}
