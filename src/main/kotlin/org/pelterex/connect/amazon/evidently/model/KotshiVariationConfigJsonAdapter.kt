/*
 * Reads and writes VariationConfig as an object with name and value. The name goes through the
 * VariationName adapter and the value through the VariableValue adapter, both fetched from Moshi
 * once. Reading requires both to be present and non-null, and it collects every missing one before
 * failing so that one exception lists them all.
 */
package org.pelterex.connect.amazon.evidently.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiVariationConfigJsonAdapter(moshi: Moshi) : NamedJsonAdapter<VariationConfig>("KotshiJsonAdapter(VariationConfig)") {
  private val nameAdapter: JsonAdapter<VariationName> = moshi.adapter(VariationName::class.java, emptySet(), "name")

  private val valueAdapter: JsonAdapter<VariableValue> = moshi.adapter(VariableValue::class.java, emptySet(), "value")

  private val options = JsonReader.Options.of("name", "value")

  override fun toJson(writer: JsonWriter, value: VariationConfig?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("value")
    valueAdapter.toJson(writer, value.value)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): VariationConfig? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var name: VariationName? = null
    var value: VariableValue? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nameAdapter.fromJson(reader)
        1 -> value = valueAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The builder starts null and is created on the first missing property. If name and value are
    // both missing, one exception names both, followed by the reader's path.
    var errorBuilder: StringBuilder? = null
    if (name == null) errorBuilder = errorBuilder.appendNullableError("name")
    if (value == null) errorBuilder = errorBuilder.appendNullableError("value")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The !! operators cannot fail here, since any null would already have thrown above.
    return VariationConfig(name = name!!, value = value!!)
  }
}
