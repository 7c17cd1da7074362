/*
 * Wraps a single Feature under the key "feature" and hands the nested object to the Feature
 * adapter that Moshi resolves at construction. fromJson ignores other keys and throws
 * JsonDataException when "feature" is missing or decodes to null. Exceptions thrown by the nested
 * adapter are not caught here, so they reach the caller unchanged.
 */
package org.pelterex.connect.amazon.evidently.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiFeatureResponseJsonAdapter(moshi: Moshi) :
  NamedJsonAdapter<FeatureResponse>("KotshiJsonAdapter(FeatureResponse)") {

  /**
   * The lookup happens once per instance, so the Moshi passed to the constructor must already be
   * able to resolve Feature.
   */
  private val featureAdapter: JsonAdapter<Feature> = moshi.adapter(Feature::class.java, emptySet(), "feature")

  private val options: JsonReader.Options = JsonReader.Options.of("feature")

  override fun toJson(writer: JsonWriter, value: FeatureResponse?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("feature")
    featureAdapter.toJson(writer, value.feature)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): FeatureResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<FeatureResponse>()
    }

    var feature: Feature? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If "feature" appears twice, each value is decoded and the last one wins.
        0 -> feature = featureAdapter.fromJson(reader)

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (feature == null) {
      errorBuilder = errorBuilder.appendNullableError("feature")
    }

    // The message ends with the reader's current path to help locate the object that failed.
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return FeatureResponse(feature = feature!!)
  }
}
