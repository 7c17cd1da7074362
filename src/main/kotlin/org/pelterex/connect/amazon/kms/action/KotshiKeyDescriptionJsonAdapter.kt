/*
 * Converts KeyDescription to and from a JSON object holding one KeyMetadata entry. The nested
 * value goes to a KeyMetadata adapter obtained from Moshi. The class's property is named
 * KeyMetadata, matching the JSON key. fromJson reads into a local keyMetadata and passes it to the
 * constructor under that property name.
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
class KotshiKeyDescriptionJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<KeyDescription>("KotshiJsonAdapter(KeyDescription)") {
  private val keyMetadataAdapter: JsonAdapter<KeyMetadata> =
      moshi.adapter(KeyMetadata::class.java, emptySet(), "KeyMetadata")

  private val options: JsonReader.Options = JsonReader.Options.of("KeyMetadata")

  override fun toJson(writer: JsonWriter, value: KeyDescription?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    value.let {
      writer.name("KeyMetadata")
      keyMetadataAdapter.toJson(writer, it.KeyMetadata)
    }
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): KeyDescription? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<KeyDescription>()
    }
    var keyMetadata: KeyMetadata? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unknown names produce -1 and are skipped together with their values, so extra fields in
        // the input do not stop parsing.
        0 -> keyMetadata = keyMetadataAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    // A missing KeyMetadata key, or one whose adapter returns null, fails here with the reader's
    // path. This happens before the !! below could throw a NullPointerException.
    if (keyMetadata == null) result = result.appendNullableError("KeyMetadata")
    if (result != null) {
      result.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(result.toString())
    }
    return KeyDescription(
        KeyMetadata = keyMetadata!!
    )
  }
}
