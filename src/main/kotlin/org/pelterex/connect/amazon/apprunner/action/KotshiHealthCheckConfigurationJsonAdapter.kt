/*
 * Converts HealthCheckConfiguration to and from a JSON object with six fields, using Moshi's
 * streaming reader and writer. toJson writes every field in a fixed order. fromJson matches each
 * key against a prebuilt options table by index. It skips explicit JSON nulls and unknown keys,
 * then passes whatever it collected to the constructor, so absent fields arrive as null.
 */
package org.pelterex.connect.amazon.apprunner.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
@Suppress(
    "RedundantVisibilityModifier",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "DEPRECATION",
    "UNUSED_ANONYMOUS_PARAMETER",
    "NAME_SHADOWING",
    "UNUSED_VARIABLE",
    "USELESS_CAST",
    "UNNECESSARY_NOT_NULL_ASSERTION"
)
public class KotshiHealthCheckConfigurationJsonAdapter : NamedJsonAdapter<HealthCheckConfiguration>("KotshiJsonAdapter(HealthCheckConfiguration)") {
  /**
   * The order of these names sets the indices 0 to 5 that selectName returns, so reordering them
   * means renumbering the when branches in fromJson to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("HealthyThreshold", "Interval",
      "Path", "Protocol", "Timeout", "UnhealthyThreshold")

  override fun toJson(writer: JsonWriter, value: HealthCheckConfiguration?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("HealthyThreshold")
    writer.value(value.HealthyThreshold)
    writer.name("Interval")
    writer.value(value.Interval)
    writer.name("Path")
    writer.value(value.Path)
    writer.name("Protocol")
    writer.value(value.Protocol)
    writer.name("Timeout")
    writer.value(value.Timeout)
    writer.name("UnhealthyThreshold")
    writer.value(value.UnhealthyThreshold)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): HealthCheckConfiguration? {
    // A top-level JSON null is consumed by nextNull and yields a null object instead of failing at
    // beginObject.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    reader.beginObject()
    var healthyThreshold: Int? = null
    var interval: Int? = null
    var path: String? = null
    var protocol: String? = null
    var timeout: Int? = null
    var unhealthyThreshold: Int? = null
    // A key that appears twice is read twice, and the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null is skipped rather than read, because nextInt fails on a NULL token; the
        // local stays null. A non-integer such as 1.5 still makes nextInt throw.
        0 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          healthyThreshold = reader.nextInt()
        }
        1 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          interval = reader.nextInt()
        }
        2 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          path = reader.nextString()
        }
        3 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          protocol = reader.nextString()
        }
        4 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          timeout = reader.nextInt()
        }
        5 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          unhealthyThreshold = reader.nextInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed, otherwise the next selectName would land
          // on the leftover value.
          reader.skipValue()
        }
      }
    }
    // Fails if the reader is not at the end of the object, which confirms the loop consumed every
    // member.
    reader.endObject()
    return HealthCheckConfiguration(
        HealthyThreshold = healthyThreshold,
        Interval = interval,
        Path = path,
        Protocol = protocol,
        Timeout = timeout,
        UnhealthyThreshold = unhealthyThreshold
    )
  }
}
