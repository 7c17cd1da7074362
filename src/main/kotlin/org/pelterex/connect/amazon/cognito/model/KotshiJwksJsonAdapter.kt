/*
 * Converts a Jwks object, a JSON object whose one known key is keys, for Moshi. It delegates the
 * key list to Moshi's adapter for List<Jwk>, which handles each entry as a Jwk. Unknown keys are
 * skipped, and a missing keys value causes a JsonDataException that carries the reader path.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiJwksJsonAdapter(moshi: Moshi): NamedJsonAdapter<Jwks>("KotshiJsonAdapter(Jwks)") {
  /**
   * The field name "keys" given here lets Moshi name this property in its own messages about the
   * adapter.
   */
  private val keysAdapter: JsonAdapter<List<Jwk>> = moshi.adapter(Types.newParameterizedType(List::class.java, Jwk::class.java), emptySet(), "keys")

  private val options: JsonReader.Options = JsonReader.Options.of("keys")

  override fun toJson(writer: JsonWriter, value: Jwks?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("keys")
    keysAdapter.toJson(writer, value.keys)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Jwks? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var keys: List<Jwk>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If the value is JSON null and the list adapter returns null, keys stays null and is
        // rejected after the loop, just like an absent key.
        0 -> keys = keysAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result_error_accumulator: StringBuilder? = null
    if (keys == null) {
      result_error_accumulator = result_error_accumulator.appendNullableError("keys")
    }
    if (result_error_accumulator != null) {
      result_error_accumulator.append(" (at path ").append(reader.getPath()).append(')')
      throw JsonDataException(result_error_accumulator.toString())
    }
    return Jwks(keys = keys!!)
  }
}
