/*
 * Converts RetryOptions to and from a JSON object with the single integer key DurationInSeconds,
 * using the same mask-and-constructor scheme as the other object adapters here.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiRetryOptionsJsonAdapter :
    NamedJsonAdapter<RetryOptions>("KotshiJsonAdapter(RetryOptions)") {
  private val options: JsonReader.Options = JsonReader.Options.of("DurationInSeconds")

  @Volatile
  private var defaultConstructor: Constructor<RetryOptions>? = null

  override fun toJson(writer: JsonWriter, `value`: RetryOptions?) {
    if (`value` == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // A null duration reaches writer.value as null, and Moshi's writer then writes a JSON null or
    // omits the pair according to its serializeNulls setting.
    writer.name("DurationInSeconds").value(`value`.durationInSeconds)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): RetryOptions? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<RetryOptions>()
    }

    // Each bit cleared marks a property that was present in the JSON.
    var mask = -1
    var durationInSeconds: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextInt rejects values that cannot be represented as an Int, such as 1.5 or numbers
            // beyond the Int range.
            durationInSeconds = reader.nextInt()
          }
          mask = mask and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing properties get their defaults through the synthetic default-arguments constructor.
    val result = if (mask == -2) {
      RetryOptions(
        durationInSeconds = durationInSeconds
        )
    } else {
      val localConstructor = defaultConstructor ?: RetryOptions::class.java.getDeclaredConstructor(
          Int::class.javaObjectType, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(durationInSeconds, mask, null)
    }
    return result
  }
}
