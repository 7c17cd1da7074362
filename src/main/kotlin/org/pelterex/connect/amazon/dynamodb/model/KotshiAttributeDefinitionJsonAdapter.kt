/*
 * Converts AttributeDefinition to and from a JSON object with the keys AttributeName and
 * AttributeType, both of which are read and written through adapters taken from the Moshi
 * instance. Unlike the adapters that fall back on defaults, this one treats both keys as required.
 * After the whole object is read, every key that is missing or decoded to null is gathered into
 * one JsonDataException, and only when both are present is the AttributeDefinition built.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.DynamoDataType
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiAttributeDefinitionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<AttributeDefinition>("KotshiJsonAdapter(AttributeDefinition)") {
  private val attributeNameAdapter: JsonAdapter<AttributeName> = moshi.adapter(AttributeName::class.java)

  private val dynamoDataTypeAdapter: JsonAdapter<DynamoDataType> = moshi.adapter(DynamoDataType::class.java)

  /**
   * The position of each name here must match the 0 and 1 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AttributeName", "AttributeType")

  override fun toJson(writer: JsonWriter, value: AttributeDefinition?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("AttributeName")
    attributeNameAdapter.toJson(writer, value.AttributeName)
    writer.name("AttributeType")
    dynamoDataTypeAdapter.toJson(writer, value.AttributeType)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): AttributeDefinition? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<AttributeDefinition>()
    }

    var AttributeName: AttributeName? = null
    var AttributeType: DynamoDataType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value overwrites the earlier one.
        0 -> AttributeName = attributeNameAdapter.fromJson(reader)
        1 -> AttributeType = dynamoDataTypeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key's name and value are both skipped, so extra fields never cause a
          // failure.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The builder stays null until a missing field is found, so a non-null builder is the signal
    // to throw.
    var _missingProperty: StringBuilder? = null
    if (AttributeName == null) {
      _missingProperty = _missingProperty.appendNullableError("AttributeName")
    }
    if (AttributeType == null) {
      _missingProperty = _missingProperty.appendNullableError("AttributeType")
    }
    if (_missingProperty != null) {
      // The reader path is appended after endObject, so the message points at the object that
      // lacked the fields.
      _missingProperty.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_missingProperty.toString())
    }
    // The non-null assertions cannot fail here, because the null checks above already threw for
    // either missing field.
    val result = AttributeDefinition(
        AttributeName = AttributeName!!,
        AttributeType = AttributeType!!
    )
    return result
  }
}
