/*
 * Converts ReqGetItem requests to and from JSON objects with the keys Keys, ProjectionExpression,
 * ExpressionAttributeNames and ConsistentRead. Keys is required: fromJson tracks it without a
 * presence flag and throws JsonDataException naming the JSON path when it is missing or null once
 * the whole object is read. The optional keys use IsSet flags and are copied onto a ReqGetItem
 * built from Keys alone, so only keys actually present replace the constructor's defaults. Nested
 * lists and maps go through adapters resolved from Moshi at construction, while strings and
 * booleans are handled directly.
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
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.appendNullableError

/**
 * JsonAdapter for [ReqGetItem].
 */
internal class KotshiReqGetItemJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ReqGetItem>("KotshiJsonAdapter(" + "ReqGetItem" + ")") {
  /**
   * The nested parameterized type describes a list of maps from AttributeName to AttributeValue,
   * so Moshi resolves adapters for those element types rather than for raw collections.
   */
  private val attributeNameAttributeValueMapListAdapter: JsonAdapter<List<Map<AttributeName, AttributeValue>>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java)))
  private val stringAttributeNameMapAdapter: JsonAdapter<Map<String, AttributeName>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, AttributeName::class.java))

  private val options: JsonReader.Options = JsonReader.Options.of(
      "Keys",
      "ProjectionExpression",
      "ExpressionAttributeNames",
      "ConsistentRead")

  override fun toJson(writer: JsonWriter, value: ReqGetItem?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Keys")
    attributeNameAttributeValueMapListAdapter.toJson(writer, value.Keys)
    writer.name("ProjectionExpression")
    writer.value(value.ProjectionExpression)
    writer.name("ExpressionAttributeNames")
    stringAttributeNameMapAdapter.toJson(writer, value.ExpressionAttributeNames)
    writer.name("ConsistentRead")
    writer.value(value.ConsistentRead)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ReqGetItem? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<ReqGetItem>()
    var keys: List<Map<AttributeName, AttributeValue>>? = null
    var projectionExpression: String? = null
    var projectionExpressionIsSet = false
    var expressionAttributeNames: Map<String, AttributeName>? = null
    var expressionAttributeNamesIsSet = false
    var consistentRead: Boolean? = null
    var consistentReadIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // No presence flag is kept because only null-ness matters for this required field; a
          // JSON null from the adapter leaves keys null and leads to the error below.
          keys = attributeNameAttributeValueMapListAdapter.fromJson(reader)
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            projectionExpression = reader.nextString()
          }
          projectionExpressionIsSet = true
        }
        2 -> {
          expressionAttributeNames = stringAttributeNameMapAdapter.fromJson(reader)
          expressionAttributeNamesIsSet = true
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextBoolean accepts only a JSON boolean; a string value such as "true" makes Moshi
            // throw JsonDataException.
            consistentRead = reader.nextBoolean()
          }
          consistentReadIsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The builder stays null until a required field is found missing, so a non-null builder is the
    // signal to throw; with one required field the message can only name Keys.
    var errorBuilder: java.lang.StringBuilder? = null
    if (keys == null) {
      errorBuilder = errorBuilder.appendNullableError("Keys")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // keys cannot be null here, because the check above throws in that case; only Keys goes to the
    // constructor, and the optional fields are applied by copy.
    val result = ReqGetItem(
        Keys = keys!!
    )
    return result.copy(
        ProjectionExpression = if (projectionExpressionIsSet) projectionExpression else result.ProjectionExpression,
        ExpressionAttributeNames = if (expressionAttributeNamesIsSet) expressionAttributeNames else result.ExpressionAttributeNames,
        ConsistentRead = if (consistentReadIsSet) consistentRead else result.ConsistentRead
    )
  }
}
