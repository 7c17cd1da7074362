/*
 * Maps the ParameterName enum to and from JSON strings that match the constant names, and JSON
 * null to null. Reading matches the string against a fixed option list by index. Any other string
 * fails with a JsonDataException that lists the accepted values and gives the reader path.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiParameterNameJsonAdapter : NamedJsonAdapter<ParameterName>("KotshiJsonAdapter(ParameterName)") {
  /**
   * Indexes 0 to 4 here must line up with the branches in fromJson; reordering one without the
   * other would map strings to the wrong constants.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("LambdaArn", "NumberOfRetries", "RoleArn",
      "BufferSizeInMBs", "BufferIntervalInSeconds")

  override fun toJson(writer: JsonWriter, value: ParameterName?) {
    when (value) {
      null -> writer.nullValue()
      ParameterName.LambdaArn -> writer.value("LambdaArn")
      ParameterName.NumberOfRetries -> writer.value("NumberOfRetries")
      ParameterName.RoleArn -> writer.value("RoleArn")
      ParameterName.BufferSizeInMBs -> writer.value("BufferSizeInMBs")
      ParameterName.BufferIntervalInSeconds -> writer.value("BufferIntervalInSeconds")
    }
  }

  override fun fromJson(reader: JsonReader): ParameterName? {
    // selectString consumes the value only on a match, so on a miss the string is still pending
    // and the error message can read it with nextString.
    val result: ParameterName? = when (reader.peek()) {
      JsonReader.Token.NULL -> reader.nextNull<ParameterName>()
      else -> when (reader.selectString(options)) {
        0 -> ParameterName.LambdaArn
        1 -> ParameterName.NumberOfRetries
        2 -> ParameterName.RoleArn
        3 -> ParameterName.BufferSizeInMBs
        4 -> ParameterName.BufferIntervalInSeconds
        else -> throw JsonDataException("Expected one of [LambdaArn, NumberOfRetries, RoleArn, BufferSizeInMBs, BufferIntervalInSeconds] but was ${reader.nextString()} at path ${reader.getPath()}")
      }
    }
    return result
  }
}
