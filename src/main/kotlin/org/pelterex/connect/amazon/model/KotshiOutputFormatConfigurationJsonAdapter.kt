/*
 * Converts OutputFormatConfiguration values to and from JSON objects with a single Serializer key,
 * whose value goes through a nested Moshi adapter for Serializer. Reading clears bit 0 of a mask
 * when Serializer appears and then uses the plain constructor. When the key is absent the mask
 * stays -1, and Kotlin's defaults constructor, found by reflection and cached, supplies the
 * default.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiOutputFormatConfigurationJsonAdapter(moshi: Moshi) :
  NamedJsonAdapter<OutputFormatConfiguration>("KotshiJsonAdapter(OutputFormatConfiguration)") {
  private val serializerAdapter: JsonAdapter<Serializer?> = moshi.adapter(Serializer::class.java,
      kotlin.collections.emptySet(), "Serializer")

  private val options: JsonReader.Options = JsonReader.Options.of("Serializer")

  override fun toJson(writer: JsonWriter, value: OutputFormatConfiguration?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Serializer")
    serializerAdapter.toJson(writer, value.serializer)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): OutputFormatConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<OutputFormatConfiguration>()
    }
    var serializer_: Serializer? = null
    // If the mask is still -1 after the loop, Serializer never appeared; other keys are skipped
    // and never change the mask.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          serializer_ = serializerAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A Serializer key with a JSON null still clears the bit, so the object gets whatever the
    // nested adapter returned instead of the default.
    val result: OutputFormatConfiguration = if (mask == 0xfffffffe.toInt()) {
      @Suppress(
          "UNCHECKED_CAST", "RECEIVER_NULLABLE_TYPE_IS_EXTENSION_TYPE_IN_BINARY", "UNNECESSARY_NOT_NULL_ASSERTION"
      )
      OutputFormatConfiguration(serializer_)
    } else {
      (this.defaultConstructor ?: OutputFormatConfiguration::class.java.getDeclaredConstructor(
          Serializer::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        this.defaultConstructor = it
      }).newInstance(serializer_, mask, null) as OutputFormatConfiguration
    }
    return result
  }

  /**
   * The constructor is looked up only when Serializer is missing, and the cached value is reused
   * after that.
   */
  @Volatile
  private var defaultConstructor: Constructor<OutputFormatConfiguration>? = null
}
