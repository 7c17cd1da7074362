/*
 * Reads and writes VariableValue as a flat JSON object of four optional fields, one each for a
 * boolean, double, long and string. It needs no Moshi instance because every field is a JSON
 * primitive read or written directly. Input keys may come in any order; unknown ones are skipped
 * and absent ones stay null.
 */
package org.pelterex.connect.amazon.evidently.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiVariableValueJsonAdapter : NamedJsonAdapter<VariableValue>("KotshiJsonAdapter(VariableValue)") {
  private val options = JsonReader.Options.of("boolValue", "doubleValue", "longValue", "stringValue")

  override fun toJson(writer: JsonWriter, value: VariableValue?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // Each null field is written as JSON null, which the writer drops with its name unless set to
    // serialize nulls. A long of 3 therefore usually comes out as {"longValue":3}.
    writer.name("boolValue").value(value.boolValue)
    writer.name("doubleValue").value(value.doubleValue)
    writer.name("longValue").value(value.longValue)
    writer.name("stringValue").value(value.stringValue)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): VariableValue? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var boolValue: Boolean? = null
    var doubleValue: Double? = null
    var longValue: Long? = null
    var stringValue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> boolValue = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextBoolean()
        1 -> doubleValue = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextDouble()
        // nextLong fails on a number with a fraction, such as 2.5, rather than truncating it,
        // while nextDouble at index 1 also accepts whole numbers.
        2 -> longValue = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextLong()
        3 -> stringValue = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VariableValue(boolValue = boolValue, doubleValue = doubleValue, longValue = longValue, stringValue = stringValue)
  }
}
