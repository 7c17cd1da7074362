/*
 * Converts KeySchema to and from a JSON object whose AttributeName and KeyType keys are both
 * required. Reading passes each value through its Moshi adapter and ignores unknown keys. Once the
 * object closes, a missing or null value causes one JsonDataException naming every such field,
 * rather than failing on the first.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.model.AttributeName
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter

class KotshiKeySchemaJsonAdapter(moshi: Moshi) : NamedJsonAdapter<KeySchema>(
    "KotshiJsonAdapter(KeySchema)") {
  private val attributeNameAdapter: JsonAdapter<AttributeName> = moshi.adapter(AttributeName::class.javaObjectType)
  private val keyTypeAdapter: JsonAdapter<KeyType> = moshi.adapter(KeyType::class.javaObjectType)
  private val options: JsonReader.Options = JsonReader.Options.of(
      "AttributeName",
      "KeyType")

  override fun toJson(writer: JsonWriter, value: KeySchema?) {
    if(value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("AttributeName")
    attributeNameAdapter.toJson(writer, value.attributeName)
    writer.name("KeyType")
    keyTypeAdapter.toJson(writer, value.keyType)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): KeySchema? {
    if(reader.peek() == JsonReader.Token.NULL) return reader.nextNull<KeySchema>()
    var attributeName: AttributeName? = null
    var keyType: KeyType? = null
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value overwrites the earlier one.
        0 -> attributeName = attributeNameAdapter.fromJson(reader)
        1 -> keyType = keyTypeAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The builder stays null until the first missing field, so {"KeyType":"HASH"} reports only
    // AttributeName while {} reports both names in one message.
    var errorBuilder : StringBuilder? = null
    if(attributeName == null) {
      errorBuilder = KotshiUtils.appendNullableError(errorBuilder, "AttributeName")
    }
    if(keyType == null) {
      errorBuilder = KotshiUtils.appendNullableError(errorBuilder, "KeyType")
    }
    if(errorBuilder != null) {
      // The reader path is appended so the message shows where in the document the bad object was.
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // These assertions cannot fail because both null cases threw above.
    return KeySchema(
        attributeName = attributeName!!,
        keyType = keyType!!)
  }
}
