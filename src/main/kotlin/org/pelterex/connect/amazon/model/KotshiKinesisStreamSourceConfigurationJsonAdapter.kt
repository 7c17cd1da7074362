/*
 * Reads and writes KinesisStreamSourceConfiguration as a JSON object with two required ARN
 * properties, KinesisStreamARN and RoleARN, each handled by its own ARN adapter from Moshi.
 * Writing a non-null value emits both keys in that order. Reading accepts them in any order, skips
 * unknown keys, and throws one JsonDataException naming every property that ended up null before
 * constructing the object.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi() internal class KotshiKinesisStreamSourceConfigurationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<KinesisStreamSourceConfiguration>("KotshiJsonAdapter(KinesisStreamSourceConfiguration)") {
  private val kinesisStreamARNAdapter: JsonAdapter<ARN> = moshi.adapter<ARN>(ARN::class.java, emptySet(), "KinesisStreamARN")
  
  private val roleARNAdapter: JsonAdapter<ARN> = moshi.adapter<ARN>(ARN::class.java, emptySet(), "RoleARN")
  
  /**
   * Indexes 0 and 1 here must match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("KinesisStreamARN", "RoleARN")
  
  override fun toJson(writer: JsonWriter, value: KinesisStreamSourceConfiguration?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("KinesisStreamARN")
      kinesisStreamARNAdapter.toJson(writer, value.kinesisStreamARN)
      writer.name("RoleARN")
      roleARNAdapter.toJson(writer, value.roleARN)
      writer.endObject()
    }
  }
  
  override fun fromJson(reader: JsonReader): KinesisStreamSourceConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<KinesisStreamSourceConfiguration>()
    var kinesisStreamARNValue: ARN? = null
    var roleARNValue: ARN? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> kinesisStreamARNValue = kinesisStreamARNAdapter.fromJson(reader)
        1 -> roleARNValue = roleARNAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both checks run before throwing, so an empty object {} reports KinesisStreamARN and RoleARN
    // in a single message rather than stopping at the first.
    var errorBuilder: StringBuilder? = null
    if (kinesisStreamARNValue == null) {
      errorBuilder = errorBuilder.appendNullableError("KinesisStreamARN")
    }
    if (roleARNValue == null) {
      errorBuilder = errorBuilder.appendNullableError("RoleARN")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Both !! assertions hold because any null would have thrown above.
    val result = KinesisStreamSourceConfiguration(
        kinesisStreamARN = kinesisStreamARNValue!!,
        roleARN = roleARNValue!!
    )
    return result
  }
}
