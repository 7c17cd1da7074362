/*
 * Converts KeyType to and from its JSON string name, and JSON null to a Kotlin null.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi() internal class KotshiKeyTypeJsonAdapter : NamedJsonAdapter<KeyType>("KotshiJsonAdapter(KeyType)") {
  private val options: JsonReader.Options = JsonReader.Options.of("AWS_OWNED_CMK", "CUSTOMER_MANAGED_CMK")
  
  override fun toJson(writer: JsonWriter, value: KeyType?) {
    when (value) {
      KeyType.AWS_OWNED_CMK -> writer.value("AWS_OWNED_CMK")
      KeyType.CUSTOMER_MANAGED_CMK -> writer.value("CUSTOMER_MANAGED_CMK")
      null -> writer.nullValue()
    }
  }
  
  override fun fromJson(reader: JsonReader): KeyType? {
    return if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<KeyType>()
    else when (reader.selectString(options)) {
      0 -> KeyType.AWS_OWNED_CMK
      1 -> KeyType.CUSTOMER_MANAGED_CMK
      else -> throw JsonDataException("Expected one of [AWS_OWNED_CMK, CUSTOMER_MANAGED_CMK] but was ${reader.nextString()} at path ${reader.path}")
    }
  }
}
