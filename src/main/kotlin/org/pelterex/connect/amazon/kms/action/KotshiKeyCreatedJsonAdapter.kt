/*
 * Converts KeyCreated to and from a JSON object with the single key KeyMetadata. The nested value
 * goes to a Moshi adapter for KeyMetadata, obtained once at construction. Reading skips unknown
 * keys. It throws JsonDataException with the reader's path if KeyMetadata ends up null, so the
 * constructor never receives a null.
 */
package org.pelterex.connect.amazon.kms.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.kms.model.KeyMetadata
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress("DEPRECATION", "unused", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType")
class KotshiKeyCreatedJsonAdapter(moshi: Moshi) : NamedJsonAdapter<KeyCreated>("KotshiJsonAdapter(KeyCreated)") {
  private val keyMetadataAdapter: JsonAdapter<KeyMetadata> =
      moshi.adapter(KeyMetadata::class.java, emptySet(), "KeyMetadata")

  private val options: JsonReader.Options = JsonReader.Options.of("KeyMetadata")

  override fun toJson(writer: JsonWriter, value: KeyCreated?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    value.let {
      writer.name("KeyMetadata")
      keyMetadataAdapter.toJson(writer, it.keyMetadata)
    }
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): KeyCreated? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<KeyCreated>()
    }
    var keyMetadata: KeyMetadata? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Options holds only index 0. Any other name yields -1, and its value is skipped whole,
      // including nested objects and arrays.
      when (reader.selectName(options)) {
        0 -> keyMetadata = keyMetadataAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // result stays null unless a required field is missing. appendNullableError creates the
    // builder on first use.
    var result: StringBuilder? = null
    if (keyMetadata == null) result = result.appendNullableError("KeyMetadata")
    if (result != null) {
      result.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(result.toString())
    }
    return KeyCreated(
        keyMetadata = keyMetadata!!
    )
  }
}
