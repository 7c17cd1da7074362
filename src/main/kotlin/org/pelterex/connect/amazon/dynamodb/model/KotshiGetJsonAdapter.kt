/*
 * Reads and writes Get values as JSON objects with the fields TableName, Key, ProjectionExpression
 * and ExpressionAttributeNames. TableName and the two maps go through adapters taken from the
 * Moshi instance when this adapter is built. fromJson gathers the fields into locals, records in a
 * bitmask which optional fields appeared, and rejects input that lacks TableName or Key. It then
 * calls the Get constructor directly, or, when an optional field was absent, a reflectively found
 * defaults constructor that is cached in defaultConstructor.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiGetJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Get>("KotshiJsonAdapter(Get)") {
  private val tableNameAdapter: JsonAdapter<TableName> = moshi.adapter(
      TableName::class.java, emptySet(), "TableName")

  private val keyAdapter: JsonAdapter<Map<AttributeName, AttributeValue>> = moshi.adapter(
      Types.newParameterizedType(Map::class.java, AttributeName::class.java,
      AttributeValue::class.java), emptySet(), "Key")

  private val expressionAttributeNamesAdapter: JsonAdapter<Map<String, AttributeName>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      AttributeName::class.java), emptySet(), "ExpressionAttributeNames")

  /**
   * selectName returns the position of the matched name in this list, and the when branches in
   * fromJson depend on that order; any other name yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("TableName", "Key",
      "ProjectionExpression", "ExpressionAttributeNames")

  @Volatile
  private var defaultConstructor: Constructor<Get>? = null

  public override fun toJson(writer: JsonWriter, value: Get?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("TableName")
    this.tableNameAdapter.toJson(writer, value.tableName)
    writer.name("Key")
    this.keyAdapter.toJson(writer, value.key)
    writer.name("ProjectionExpression")
    // A null projection expression is passed to value(), which writes a JSON null; whether the
    // name is kept then depends on the writer's serializeNulls setting.
    writer.value(value.projectionExpression)
    writer.name("ExpressionAttributeNames")
    this.expressionAttributeNamesAdapter.toJson(writer, value.expressionAttributeNames)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): Get? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Get>()
    }

    var tableName: TableName? = null
    var key: Map<AttributeName, AttributeValue>? = null
    var projectionExpression: String? = null
    var expressionAttributeNames: Map<String, AttributeName>? = null
    // Starts with all bits set. Bit 2 is cleared when ProjectionExpression is read and bit 3 when
    // ExpressionAttributeNames is read, so a bit still set marks a parameter that should take
    // Get's default. TableName and Key own no bit because they are required.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          tableName = this.tableNameAdapter.fromJson(reader)
        }
        1 -> {
          key = this.keyAdapter.fromJson(reader)
        }
        2 -> {
          // An explicit JSON null is consumed here but still clears bit 2 below, so the field ends
          // up null rather than at its default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            projectionExpression = reader.nextString()
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          expressionAttributeNames = this.expressionAttributeNamesAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown names are dropped together with their values so that the loop stays aligned on
          // the next name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Both required fields are checked before anything is thrown, so a single exception names
    // every field that is missing or null, plus the reader path; an empty object reports both
    // TableName and Key.
    var errorBuilder: StringBuilder? = null
    if (tableName == null) {
      errorBuilder = errorBuilder.appendNullableError("TableName")
    }
    if (key == null) {
      errorBuilder = errorBuilder.appendNullableError("Key")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // 0xfffffff3 is the mask with bits 2 and 3 cleared, meaning both optional fields appeared.
    // With only ProjectionExpression present, the mask stays 0xfffffffb and the else branch runs.
    return if (mask0 == 0xfffffff3.toInt()) {
      Get(tableName!!, key!!, projectionExpression, expressionAttributeNames)
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.defaultConstructor
      if (localConstructor == null) {
        // The extra Int receives the mask and the DefaultConstructorMarker slot receives null;
        // Kotlin's defaults constructor substitutes the default for each parameter whose bit is
        // still set.
        localConstructor =
            Get::class.java.getDeclaredConstructor(TableName::class.java, Map::class.java, String::class.java, Map::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
        this.defaultConstructor = localConstructor
      }
      localConstructor.newInstance(
          tableName,
          key,
          projectionExpression,
          expressionAttributeNames,
          mask0,
          null)
    }
  }
}
