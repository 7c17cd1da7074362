/*
 * Maps DeadLetterConfig to and from a JSON object holding a single "Arn" key and hands the value
 * itself to the ARN adapter supplied by Moshi. Reading skips unknown keys. When no usable Arn
 * value was read, it throws JsonDataException with the reader path.
 */
package org.pelterex.connect.amazon.scheduler.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [DeadLetterConfig].
 */
@InternalKotshiApi
internal class KotshiDeadLetterConfigJsonAdapter public constructor(moshi: Moshi) : NamedJsonAdapter<DeadLetterConfig>("KotshiJsonAdapter(DeadLetterConfig)") {
  private val arnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "arn")

  /**
   * Matching is exact, so a key spelled "arn" is not index 0. It is skipped as unknown, and the
   * required check then fails.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Arn")

  public override fun toJson(writer: JsonWriter, value: DeadLetterConfig?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Arn")
    this.arnAdapter.toJson(writer, value.arn)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): DeadLetterConfig? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<DeadLetterConfig>()
    }
    var arn: ARN? = null
    reader.beginObject()
    while (reader.hasNext()) {
      val index = reader.selectName(this.options)
      when (index) {
        // A repeated Arn key keeps the last value read.
        0 -> arn = this.arnAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (arn == null) {
      // The property name arn and the JSON key Arn differ, so both are passed to the error
      // message.
      errorBuilder = errorBuilder.appendNullableError("arn", "Arn")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // arn cannot be null here, because a missing value has already thrown above.
    return DeadLetterConfig(
        arn = arn!!
    )
  }
}
