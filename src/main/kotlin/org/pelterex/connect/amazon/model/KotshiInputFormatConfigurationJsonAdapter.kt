/*
 * Serializes InputFormatConfiguration as a JSON object with one Deserializer property, whose value
 * goes through a nested adapter obtained from Moshi. Reading records whether the key appeared, so
 * an absent key and a present one lead to different constructor calls.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi() internal class KotshiInputFormatConfigurationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<InputFormatConfiguration>("KotshiJsonAdapter(InputFormatConfiguration)") {
  private val deserializerAdapter: JsonAdapter<Deserializer> = moshi.adapter<Deserializer>(Deserializer::class.java, emptySet(), "Deserializer")
  
  private val options: JsonReader.Options = JsonReader.Options.of("Deserializer")
  
  override fun toJson(writer: JsonWriter, value: InputFormatConfiguration?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("Deserializer")
      deserializerAdapter.toJson(writer, value.deserializer)
      writer.endObject()
    }
  }
  
  override fun fromJson(reader: JsonReader): InputFormatConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<InputFormatConfiguration>()
    var deserializerValue: Deserializer? = null
    var deserializerIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for Deserializer; on -1 the name is left unconsumed, which is why it
      // is skipped before its value. A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          deserializerValue = deserializerAdapter.fromJson(reader)
          // Set even when the nested adapter returns null, so a present key with a null value is
          // passed explicitly instead of using the default.
          deserializerIsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent property falls back to the constructor's default value
    val result = if (deserializerIsSet) InputFormatConfiguration(
        deserializer = deserializerValue
    ) else InputFormatConfiguration()
    return result
  }
}
