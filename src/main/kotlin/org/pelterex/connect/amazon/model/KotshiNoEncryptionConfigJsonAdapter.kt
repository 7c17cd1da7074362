/*
 * Maps NoEncryptionConfig, whose only handled constant is NoEncryption, to and from the JSON
 * string of that name; JSON null maps to Kotlin null both ways.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi() internal class KotshiNoEncryptionConfigJsonAdapter : NamedJsonAdapter<NoEncryptionConfig>("KotshiJsonAdapter(NoEncryptionConfig)") {
  private val options: JsonReader.Options = JsonReader.Options.of("NoEncryption")
  
  override fun toJson(writer: JsonWriter, value: NoEncryptionConfig?) {
    when (value) {
      NoEncryptionConfig.NoEncryption -> writer.value("NoEncryption")
      null -> writer.nullValue()
    }
  }
  
  override fun fromJson(reader: JsonReader): NoEncryptionConfig? {
    return if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<NoEncryptionConfig>()
    else when (reader.selectString(options)) {
      0 -> NoEncryptionConfig.NoEncryption
      else -> throw JsonDataException("Expected one of [NoEncryption] but was ${reader.nextString()} at path ${reader.path}")
    }
  }
}
