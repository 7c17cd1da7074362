/*
 * Maps each DynamoDataType constant to a JSON string spelled the same way and maps such a string
 * back, with null mapping to JSON null in both directions.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiDynamoDataTypeJsonAdapter : NamedJsonAdapter<DynamoDataType>("KotshiJsonAdapter(DynamoDataType)") {
  /**
   * A name's position in this list is the index that selectString returns, and fromJson's branches
   * rely on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("B",
      "BOOL",
      "BS",
      "L",
      "M",
      "N",
      "NS",
      "NULL",
      "S",
      "SS")

  /**
   * Every constant and null has a branch, so each call writes exactly one value.
   */
  override fun toJson(writer: JsonWriter, value: DynamoDataType?) {
    when(value) {
      DynamoDataType.`B` -> writer.value("B")
      DynamoDataType.`BOOL` -> writer.value("BOOL")
      DynamoDataType.`BS` -> writer.value("BS")
      DynamoDataType.`L` -> writer.value("L")
      DynamoDataType.`M` -> writer.value("M")
      DynamoDataType.`N` -> writer.value("N")
      DynamoDataType.`NS` -> writer.value("NS")
      DynamoDataType.`NULL` -> writer.value("NULL")
      DynamoDataType.`S` -> writer.value("S")
      DynamoDataType.`SS` -> writer.value("SS")
      null -> writer.nullValue()
    }
  }

  override fun fromJson(reader: JsonReader): DynamoDataType? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<DynamoDataType>()
    // When no name matches, selectString returns -1 and leaves the string unread, so nextString
    // can consume it to quote the bad value and its path in the exception.
    return when (reader.selectString(options)) {
      0 -> DynamoDataType.`B`
      1 -> DynamoDataType.`BOOL`
      2 -> DynamoDataType.`BS`
      3 -> DynamoDataType.`L`
      4 -> DynamoDataType.`M`
      5 -> DynamoDataType.`N`
      6 -> DynamoDataType.`NS`
      7 -> DynamoDataType.`NULL`
      8 -> DynamoDataType.`S`
      9 -> DynamoDataType.`SS`
      else -> throw JsonDataException("Expected one of [B, BOOL, BS, L, M, N, NS, NULL, S, SS] but was ${reader.nextString()} at path ${reader.path}")
    }
  }
}
