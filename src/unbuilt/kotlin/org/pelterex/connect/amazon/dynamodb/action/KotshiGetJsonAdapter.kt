/*
 * Converts Get to and from JSON, with TableName, Key and ExpressionAttributeNames handled by
 * delegate Moshi adapters and ProjectionExpression read as a plain string. fromJson requires
 * TableName and Key: if either is absent or null, its name is recorded, and after the object is
 * read a single JsonDataException reports the missing names. The two required values are passed to
 * the Get constructor, and each optional field then replaces its default only if its key appeared.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.model.AttributeName
import org.pelterex.connect.amazon.model.AttributeValue
import org.pelterex.connect.amazon.model.TableName
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.appendNullableError

public class KotshiGetJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Get>("KotshiJsonAdapter(Get)") {
  private val tableNameAdapter: JsonAdapter<TableName> = moshi.adapter(TableName::class.java)

  private val attributeNameAttributeValueMapAdapter:
      JsonAdapter<Map<AttributeName, AttributeValue>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, AttributeName::class.java,
      AttributeValue::class.java))

  private val stringAttributeNameMapAdapter: JsonAdapter<Map<String, AttributeName>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      AttributeName::class.java))

  /**
   * The when branches in fromJson depend on this order: 0 TableName, 1 Key, 2
   * ProjectionExpression, 3 ExpressionAttributeNames.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("TableName", "Key",
      "ProjectionExpression", "ExpressionAttributeNames")

  public override fun toJson(writer: JsonWriter, value: Get?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    // toJson writes all four names in this fixed order, including the optional ones.
    writer.beginObject()
    writer.name("TableName")
    tableNameAdapter.toJson(writer, value.tableName)
    writer.name("Key")
    attributeNameAttributeValueMapAdapter.toJson(writer, value.key)
    writer.name("ProjectionExpression")
    writer.value(value.projectionExpression)
    writer.name("ExpressionAttributeNames")
    stringAttributeNameMapAdapter.toJson(writer, value.expressionAttributeNames)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): Get? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Get>()
    }
    var tableName: TableName? = null
    var key: Map<AttributeName, AttributeValue>? = null
    var projectionExpression: String? = null
    var projectionExpressionIsSet = false
    var expressionAttributeNames: Map<String, AttributeName>? = null
    var expressionAttributeNamesIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The required fields have no IsSet flag; their only check is the null test after the
          // loop.
          tableName = tableNameAdapter.fromJson(reader)
        }
        1 -> {
          key = attributeNameAttributeValueMapAdapter.fromJson(reader)
        }
        2 -> {
          // A null ProjectionExpression is consumed and the flag is still set, so the result
          // carries null instead of the default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            projectionExpression = reader.nextString()
          }
          projectionExpressionIsSet = true
        }
        3 -> {
          expressionAttributeNames = stringAttributeNameMapAdapter.fromJson(reader)
          expressionAttributeNamesIsSet = true
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both checks feed the same builder before the single throw, so {} reports TableName and Key
    // together instead of failing on the first.
    var _missingProperties: StringBuilder? = null
    if (tableName == null) {
      _missingProperties = _missingProperties.appendNullableError("TableName")
    }
    if (key == null) {
      _missingProperties = _missingProperties.appendNullableError("Key")
    }
    if (_missingProperties != null) {
      _missingProperties.append(" (at path ").append(reader.getPath()).append(')')
      throw JsonDataException(_missingProperties.toString())
    }
    // The required pair goes to the constructor and copy fills the optional pair; the !!
    // assertions hold because either null would have thrown above.
    val _default = Get(tableName = tableName!!, key = key!!)
    val _result = _default.copy(projectionExpression = if (projectionExpressionIsSet) projectionExpression else
        _default.projectionExpression, expressionAttributeNames = if (expressionAttributeNamesIsSet) expressionAttributeNames
        else _default.expressionAttributeNames)
    return _result
  }
}
