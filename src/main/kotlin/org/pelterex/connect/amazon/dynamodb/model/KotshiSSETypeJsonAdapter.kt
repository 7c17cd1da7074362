/*
 * Maps the SSEType enum to and from the JSON strings AES256 and KMS, with JSON null mapping to a
 * null value in both directions.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiSSETypeJsonAdapter() :
    NamedJsonAdapter<SSEType>("KotshiJsonAdapter(SSEType)") {
  /**
   * selectString returns 0 for AES256 and 1 for KMS.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AES256", "KMS")

  public override fun toJson(writer: JsonWriter, value: SSEType?): Unit {
    when(value) {
      null -> writer.nullValue()
      SSEType.AES256 -> writer.value("AES256")
      SSEType.KMS -> writer.value("KMS")
    }
  }

  public override fun fromJson(reader: JsonReader): SSEType? {
    // selectString does not consume an unmatched string, so nextString in the error branch reads
    // the rejected value for the exception message.
    return if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else when(reader.selectString(options)) {
      0 -> SSEType.AES256
      1 -> SSEType.KMS
      else -> throw JsonDataException("Expected one of [AES256, KMS] but was " + reader.nextString() + " at path " + reader.path)
    }
  }
}
