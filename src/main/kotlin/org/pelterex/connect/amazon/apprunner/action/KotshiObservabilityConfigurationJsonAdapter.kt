/*
 * Converts ObservabilityConfiguration to and from a JSON object with the keys ObservabilityEnabled
 * and ObservabilityConfigurationArn, using Moshi's streaming reader and writer. Reading requires
 * the boolean and treats the ARN as optional, rejecting input that lacks the boolean.
 */
package org.pelterex.connect.amazon.apprunner.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiObservabilityConfigurationJsonAdapter : NamedJsonAdapter<ObservabilityConfiguration>("KotshiJsonAdapter(ObservabilityConfiguration)") {
  /**
   * The list order sets the indexes that selectName returns in fromJson: 0 is ObservabilityEnabled
   * and 1 is the ARN, so reordering these names would swap the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ObservabilityEnabled",
      "ObservabilityConfigurationArn")


  override fun toJson(writer: JsonWriter, value: ObservabilityConfiguration?) {
    // A null configuration becomes a JSON null rather than an empty object.
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("ObservabilityEnabled").value(value.observabilityEnabled)
    writer.name("ObservabilityConfigurationArn").value(value.observabilityConfigurationArn)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ObservabilityConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ObservabilityConfiguration>()
    }
    var observabilityEnabled = false
    var observabilityConfigurationArn: String? = null
    // Tracks whether the required boolean was present in the JSON
    var observabilityEnabledIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is skipped like an absent key, so {"ObservabilityEnabled":null} still
          // fails the required check below.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            continue
          }
          observabilityEnabled = reader.nextBoolean()
          observabilityEnabledIsSet = true
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            continue
          }
          observabilityConfigurationArn = reader.nextString()
        }
        -1 -> {
          // Keys not in options are consumed and ignored, so an extra key does not stop parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var missingProperties: StringBuilder? = null
    // The builder stays null unless the boolean was never read, and that alone decides whether to
    // throw.
    if (!observabilityEnabledIsSet) {
      missingProperties = missingProperties.appendNullableError("ObservabilityEnabled")
    }
    if(missingProperties != null) {
      missingProperties.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(missingProperties.toString())
    }
    // The ARN stays null when it was absent or explicitly null.
    return ObservabilityConfiguration(
        observabilityEnabled = observabilityEnabled,
        observabilityConfigurationArn = observabilityConfigurationArn)
  }
}
