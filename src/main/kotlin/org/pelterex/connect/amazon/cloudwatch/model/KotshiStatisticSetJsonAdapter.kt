/*
 * Converts StatisticSet to and from a JSON object with four keys: SampleCount, Sum, Minimum and
 * Maximum. toJson always writes all four, in a fixed order. fromJson reads any matching keys into
 * local variables and skips keys it does not know. It builds the result only when all four were
 * read; otherwise it throws one JsonDataException that names every missing key.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiStatisticSetJsonAdapter : NamedJsonAdapter<StatisticSet>("KotshiJsonAdapter(StatisticSet)") {
  /**
   * The index order here must match the when branches in fromJson: SampleCount is 0, Sum 1,
   * Minimum 2 and Maximum 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("SampleCount", "Sum", "Minimum", "Maximum")

  override fun toJson(writer: JsonWriter, value: StatisticSet?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("SampleCount")
    // Moshi's writer rejects NaN or infinite doubles unless it is lenient.
    writer.value(value.sampleCount)
    writer.name("Sum")
    writer.value(value.sum)
    writer.name("Minimum")
    writer.value(value.minimum)
    writer.name("Maximum")
    writer.value(value.maximum)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): StatisticSet? {
    if (reader.peek() == JsonReader.Token.NULL) {
      // A top-level JSON null gives a null result, not an error.
      return reader.nextNull<StatisticSet>()
    }
    var sampleCount: Double? = null
    var sum: Double? = null
    var minimum: Double? = null
    var maximum: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is consumed but leaves the local variable null, so it is reported the
          // same way as an absent key.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            sampleCount = reader.nextDouble()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            sum = reader.nextDouble()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            minimum = reader.nextDouble()
          }
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            maximum = reader.nextDouble()
          }
        }
        -1 -> {
          // An unrecognised key is skipped together with its value, so extra fields are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All missing keys go into one message. For {"Sum": 2}, the error names SampleCount, Minimum
    // and Maximum, followed by the reader path.
    var errorBuilder: StringBuilder? = null
    if (sampleCount == null) {
      errorBuilder = errorBuilder.appendNullableError("SampleCount")
    }
    if (sum == null) {
      errorBuilder = errorBuilder.appendNullableError("Sum")
    }
    if (minimum == null) {
      errorBuilder = errorBuilder.appendNullableError("Minimum")
    }
    if (maximum == null) {
      errorBuilder = errorBuilder.appendNullableError("Maximum")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // These assertions cannot fail, because any null local variable has already caused a throw
    // above.
    return StatisticSet(
        sampleCount = sampleCount!!,
        sum = sum!!,
        minimum = minimum!!,
        maximum = maximum!!
    )
  }
}
