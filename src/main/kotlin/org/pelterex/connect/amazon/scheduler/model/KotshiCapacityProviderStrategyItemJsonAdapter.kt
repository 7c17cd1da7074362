/*
 * Maps CapacityProviderStrategyItem to and from a JSON object with camelCase keys. It reads and
 * writes the string and integer values directly on the reader and writer without nested adapters,
 * so it needs no Moshi instance. When reading, a JSON null for any known key is skipped, so an
 * explicit null and an absent key both leave the property null. Afterwards capacityProvider must
 * be present, while base and weight may remain null.
 */
package org.pelterex.connect.amazon.scheduler.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [CapacityProviderStrategyItem].
 */
@InternalKotshiApi
internal class KotshiCapacityProviderStrategyItemJsonAdapter public constructor() : NamedJsonAdapter<CapacityProviderStrategyItem>("KotshiJsonAdapter(CapacityProviderStrategyItem)") {
  /**
   * The index order here must match the branches in fromJson: capacityProvider is 0, base is 1 and
   * weight is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("capacityProvider", "base",
      "weight")

  public override fun toJson(writer: JsonWriter, value: CapacityProviderStrategyItem?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("capacityProvider")
    writer.value(value.capacityProvider)
    writer.name("base")
    writer.value(value.base)
    writer.name("weight")
    writer.value(value.weight)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): CapacityProviderStrategyItem? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CapacityProviderStrategyItem>()
    }
    var capacityProvider: String? = null
    var base: Int? = null
    var weight: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      val index = reader.selectName(this.options)
      when (index) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            capacityProvider = reader.nextString()
          }
        }

        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextInt throws rather than truncating when the value is not a whole number within
            // Int range, such as 1.5.
            base = reader.nextInt()
          }
        }

        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            weight = reader.nextInt()
          }
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (capacityProvider == null) {
      // One name is enough because the JSON key and the property name are identical.
      errorBuilder = errorBuilder.appendNullableError("capacityProvider")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // capacityProvider cannot be null here, because the check above throws when it is.
    return CapacityProviderStrategyItem(
        capacityProvider = capacityProvider!!,
        base = base,
        weight = weight
    )
  }
}
