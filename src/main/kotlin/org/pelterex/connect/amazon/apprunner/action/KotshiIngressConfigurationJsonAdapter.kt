/*
 * Reads and writes IngressConfiguration as a JSON object whose only key is IsPubliclyAccessible. A
 * top-level JSON null maps to a null object, and a null object is written as JSON null. An absent
 * or null key leaves the property null, and unknown keys are skipped.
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
public class KotshiIngressConfigurationJsonAdapter : NamedJsonAdapter<IngressConfiguration>("KotshiJsonAdapter(IngressConfiguration)")
    {
  private val options: JsonReader.Options = JsonReader.Options.of("IsPubliclyAccessible")

  override fun toJson(writer: JsonWriter, value: IngressConfiguration?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("IsPubliclyAccessible")
    writer.value(value.IsPubliclyAccessible)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): IngressConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    reader.beginObject()
    var isPubliclyAccessible: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // nextBoolean accepts only true or false literals, so a quoted "true" makes it throw
        // rather than being converted.
        0 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          isPubliclyAccessible = reader.nextBoolean()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consuming the value as well as the name keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key appears more than once, the last non-null value wins.
    return IngressConfiguration(
        IsPubliclyAccessible = isPubliclyAccessible
    )
  }
}
