/*
 * Converts ErrorCode constants to JSON strings named exactly like the constants and converts them
 * back. A JSON null gives null, and any other unknown string fails with JsonDataException. toJson
 * writes the name directly. fromJson matches the string by index against a prepared options list.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiErrorCodeJsonAdapter : NamedJsonAdapter<ErrorCode>("KotshiJsonAdapter(ErrorCode)") {
  /**
   * The eleven names follow the order that fromJson's branches expect: index 0 is
   * ConditionalCheckFailed and index 10 is DuplicateItem. Adding a constant needs a name here, a
   * toJson branch and a fromJson index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ConditionalCheckFailed",
      "ItemCollectionSizeLimitExceeded",
      "RequestLimitExceeded",
      "ValidationError",
      "ProvisionedThroughputExceeded",
      "TransactionConflict",
      "ThrottlingError",
      "InternalServerError",
      "ResourceNotFound",
      "AccessDenied",
      "DuplicateItem")

  /**
   * Every constant and null has a branch, so each call writes exactly one value.
   */
  override fun toJson(writer: JsonWriter, value: ErrorCode?) {
    when(value) {
      ErrorCode.`ConditionalCheckFailed` -> writer.value("ConditionalCheckFailed")
      ErrorCode.`ItemCollectionSizeLimitExceeded` -> writer.value("ItemCollectionSizeLimitExceeded")
      ErrorCode.`RequestLimitExceeded` -> writer.value("RequestLimitExceeded")
      ErrorCode.`ValidationError` -> writer.value("ValidationError")
      ErrorCode.`ProvisionedThroughputExceeded` -> writer.value("ProvisionedThroughputExceeded")
      ErrorCode.`TransactionConflict` -> writer.value("TransactionConflict")
      ErrorCode.`ThrottlingError` -> writer.value("ThrottlingError")
      ErrorCode.`InternalServerError` -> writer.value("InternalServerError")
      ErrorCode.`ResourceNotFound` -> writer.value("ResourceNotFound")
      ErrorCode.`AccessDenied` -> writer.value("AccessDenied")
      ErrorCode.`DuplicateItem` -> writer.value("DuplicateItem")
      null -> writer.nullValue()
    }
  }

  override fun fromJson(reader: JsonReader): ErrorCode? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<ErrorCode>()
    // Matches the string against the prepared names; for example, "ThrottlingError" gives 6. An
    // unmatched string is left unread, so the else branch can read it for the message.
    return when (reader.selectString(options)) {
      0 -> ErrorCode.`ConditionalCheckFailed`
      1 -> ErrorCode.`ItemCollectionSizeLimitExceeded`
      2 -> ErrorCode.`RequestLimitExceeded`
      3 -> ErrorCode.`ValidationError`
      4 -> ErrorCode.`ProvisionedThroughputExceeded`
      5 -> ErrorCode.`TransactionConflict`
      6 -> ErrorCode.`ThrottlingError`
      7 -> ErrorCode.`InternalServerError`
      8 -> ErrorCode.`ResourceNotFound`
      9 -> ErrorCode.`AccessDenied`
      10 -> ErrorCode.`DuplicateItem`
      else -> throw JsonDataException("Expected one of [ConditionalCheckFailed, ItemCollectionSizeLimitExceeded, RequestLimitExceeded, ValidationError, ProvisionedThroughputExceeded, TransactionConflict, ThrottlingError, InternalServerError, ResourceNotFound, AccessDenied, DuplicateItem] but was ${reader.nextString()} at path ${reader.path}")
    }
  }
}
