/*
 * Maps KeyType to and from the JSON strings HASH and RANGE, reading and writing JSON null as null.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiKeyTypeJsonAdapter() : NamedJsonAdapter<KeyType>("KotshiJsonAdapter(KeyType)") {
  private val options: JsonReader.Options = JsonReader.Options.of("HASH", "RANGE")

  override fun toJson(writer: JsonWriter, value: KeyType?) {
    when (value) {
      null -> writer.nullValue()
      KeyType.HASH -> writer.value("HASH")
      KeyType.RANGE -> writer.value("RANGE")
    }
  }

  override fun fromJson(reader: JsonReader): KeyType? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // selectString does not consume a name outside HASH and RANGE, so nextString in the error
    // branch reads it to report the bad value along with its path.
    return when (reader.selectString(options)) {
      0 -> KeyType.HASH
      1 -> KeyType.RANGE
      else -> throw JsonDataException("Expected one of [HASH, RANGE] but was ${reader.nextString()} at path ${reader.path}")
    }
  }
}
