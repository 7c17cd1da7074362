/*
 * Converts ReqStatement requests to and from JSON objects with the keys Statement, ConsistentRead
 * and Parameters. Statement is required and read as a string, and after the object ends a missing
 * or null Statement raises JsonDataException with the reader's path. ConsistentRead and Parameters
 * carry IsSet flags and are copied onto a ReqStatement built from Statement, so absent keys keep
 * the constructor's defaults while explicit nulls replace them with null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.model.AttributeValue
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.appendNullableError

/**
 * JsonAdapter for [ReqStatement].
 */
internal class KotshiReqStatementJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ReqStatement>("KotshiJsonAdapter(" + "ReqStatement" + ")") {
  private val attributeValueListAdapter: JsonAdapter<List<AttributeValue>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AttributeValue::class.java))

  /**
   * The 0 to 2 branches in fromJson depend on this order of names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "Statement",
      "ConsistentRead",
      "Parameters")

  override fun toJson(writer: JsonWriter, value: ReqStatement?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Statement")
    writer.value(value.Statement)
    writer.name("ConsistentRead")
    writer.value(value.ConsistentRead)
    writer.name("Parameters")
    attributeValueListAdapter.toJson(writer, value.Parameters)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ReqStatement? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<ReqStatement>()
    var statement: String? = null
    var consistentRead: Boolean? = null
    var consistentReadIsSet = false
    var parameters: List<AttributeValue>? = null
    var parametersIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is consumed but leaves statement null, so {"Statement": null} fails
          // the required check just as a missing key does.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            statement = reader.nextString()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            consistentRead = reader.nextBoolean()
          }
          consistentReadIsSet = true
        }
        2 -> {
          parameters = attributeValueListAdapter.fromJson(reader)
          parametersIsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"ConsistentRead": true} with no Statement ends here, and the error is built by
    // appendNullableError for Statement, followed by the reader's path.
    var errorBuilder: java.lang.StringBuilder? = null
    if (statement == null) {
      errorBuilder = errorBuilder.appendNullableError("Statement")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    val result = ReqStatement(
        Statement = statement!!
    )
    return result.copy(
        ConsistentRead = if (consistentReadIsSet) consistentRead else result.ConsistentRead,
        Parameters = if (parametersIsSet) parameters else result.Parameters
    )
  }
}
