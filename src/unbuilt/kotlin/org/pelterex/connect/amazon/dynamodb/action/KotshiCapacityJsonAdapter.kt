/*
 * Converts Capacity to and from a JSON object with the keys CapacityUnits, ReadCapacityUnits and
 * WriteCapacityUnits. fromJson reads each key into a local variable and records whether that key
 * appeared at all. It then copies those values onto a default Capacity(), so only the keys that
 * were present replace defaults.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Moshi adapter for Capacity; all three fields are nullable Doubles, so no key is required and an
 * empty object yields Capacity() with its defaults.
 */
public class KotshiCapacityJsonAdapter : NamedJsonAdapter<Capacity>("KotshiJsonAdapter(Capacity)") {
  /**
   * Each index selectName returns is a position in this list, and the when branches in fromJson
   * are keyed to it, so reordering or inserting names here without renumbering those branches
   * sends values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("CapacityUnits", "ReadCapacityUnits",
      "WriteCapacityUnits")

  public override fun toJson(writer: JsonWriter, value: Capacity?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("CapacityUnits")
    writer.value(value.capacityUnits)
    writer.name("ReadCapacityUnits")
    writer.value(value.readCapacityUnits)
    writer.name("WriteCapacityUnits")
    writer.value(value.writeCapacityUnits)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): Capacity? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Capacity>()
    }
    var capacityUnits: Double? = null
    var capacityUnitsIsSet = false
    var readCapacityUnits: Double? = null
    var readCapacityUnitsIsSet = false
    var writeCapacityUnits: Double? = null
    var writeCapacityUnitsIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is consumed and the flag is still set, so {"CapacityUnits":
          // null} produces a null capacityUnits rather than whatever value Capacity() defaults to.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            capacityUnits = reader.nextDouble()
          }
          capacityUnitsIsSet = true
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            readCapacityUnits = reader.nextDouble()
          }
          readCapacityUnitsIsSet = true
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            writeCapacityUnits = reader.nextDouble()
          }
          writeCapacityUnitsIsSet = true
        }
        -1 -> {
          // A key outside the options list returns -1; its name and whole value, including nested
          // objects, are skipped so the loop stays aligned on the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val _default = Capacity()
    // Arguments are positional in constructor order: capacity, read, write. Absent keys keep the
    // default, so {"ReadCapacityUnits": 5} yields Capacity() with readCapacityUnits = 5.0.
    val _result = _default.copy(if (capacityUnitsIsSet) capacityUnits else _default.capacityUnits,
        if (readCapacityUnitsIsSet) readCapacityUnits else _default.readCapacityUnits,
        if (writeCapacityUnitsIsSet) writeCapacityUnits else _default.writeCapacityUnits)
    return _result
  }
}
