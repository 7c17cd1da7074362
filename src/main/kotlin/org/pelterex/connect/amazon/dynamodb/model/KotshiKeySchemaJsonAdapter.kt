/*
 * Converts KeySchema to and from a JSON object with AttributeName and KeyType, and hands both
 * values to Moshi adapters. Both properties are required. fromJson reads the keys in any order and
 * skips unknown ones, then reports every missing or null property in one JsonDataException before
 * it constructs the object.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiKeySchemaJsonAdapter(moshi: Moshi) : NamedJsonAdapter<KeySchema>("KotshiJsonAdapter(KeySchema)") {
  private val attributeNameAdapter: JsonAdapter<AttributeName> = moshi.adapter(AttributeName::class.java,
      emptySet(), "AttributeName")

  private val keyTypeAdapter: JsonAdapter<KeyType> = moshi.adapter(KeyType::class.java, emptySet(),
      "KeyType")

  private val options: JsonReader.Options = JsonReader.Options.of("AttributeName", "KeyType")

  override fun toJson(writer: JsonWriter, `value`: KeySchema?) {
    if (value == null) {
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
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var attributeName: AttributeName? = null
    var keyType: KeyType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> attributeName = attributeNameAdapter.fromJson(reader)
        1 -> keyType = keyTypeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // message stays null until the first missing property is found. appendNullableError creates or
    // extends the builder, so when both are absent a single exception names both fields, followed
    // by the reader path.
    var message: StringBuilder? = null
    if (attributeName == null) {
      message = message.appendNullableError("AttributeName")
    }
    if (keyType == null) {
      message = message.appendNullableError("KeyType")
    }
    if (message != null) {
      message.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(message.toString())
    }
    // These non-null assertions cannot fail here, because any null property would already have
    // thrown above.
    return KeySchema(
        attributeName = attributeName!!,
        keyType = keyType!!
    )
  }
}
