/*
 * Converts ProcessingConfiguration to and from a JSON object with the keys "Enabled" and
 * "Processors", and hands the processor list to a Moshi adapter for List<Processor>. Writing emits
 * both keys even when their values are null. Reading records in a bit mask which keys appeared. If
 * any key is missing, it builds the object through Kotlin's synthetic defaults constructor so the
 * class's declared defaults fill the gaps, and that constructor is found by reflection on first
 * use and then cached.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
internal class KotshiProcessingConfigurationJsonAdapter(_moshi: Moshi)
  : NamedJsonAdapter<ProcessingConfiguration>("KotshiJsonAdapter(ProcessingConfiguration)") {

  private val processorsAdapter = _moshi.adapter<List<Processor>>(Types.newParameterizedType(List::class.java, Processor::class.java), setOf(), "Processors")

  /**
   * selectName returns index 0 for Enabled and 1 for Processors, and these match the mask bits the
   * reader clears.
   */
  private val options = JsonReader.Options.of("Enabled", "Processors")

  @Volatile
  private var defaultConstructor: Constructor<ProcessingConfiguration>? = null

  override fun toJson(writer: JsonWriter, value: ProcessingConfiguration?) {
    if (value === null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Enabled")
    writer.value(value.enabled)
    writer.name("Processors")
    processorsAdapter.toJson(writer, value.processors)
    writer.endObject()
  }

  @Suppress(
      "UNCHECKED_CAST",
      "DEPRECATION"
  )
  override fun fromJson(reader: JsonReader): ProcessingConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ProcessingConfiguration>()
    }

    // A set bit means the key has not been seen: bit 0 tracks Enabled and bit 1 tracks Processors.
    var mask0 = 0xffffffff.toInt()
    var enabled: Boolean? = null
    var processors: List<Processor>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // Enabled
            if (reader.peek() == JsonReader.Token.NULL) {
              // A JSON null is consumed but bit 0 is still cleared below, so enabled stays null
              // and its declared default is not used.
              reader.skipValue()
            } else {
              enabled = reader.nextBoolean()
            }
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        1 -> {
            // Processors
            processors = processorsAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // The mask equals 0xfffffffc only when both bits were cleared, so both keys appeared and the
    // primary constructor can be called directly.
    return if (mask0 == 0xfffffffc.toInt()) {
      ProcessingConfiguration(
          enabled = enabled,
          processors = processors as List<Processor>?
      )
    } else {
      val localConstructor: Constructor<ProcessingConfiguration>
      if (defaultConstructor != null) {
        localConstructor = defaultConstructor!!
      } else {
        // Kotlin's defaults constructor takes both properties, then the mask whose set bits select
        // defaults, then a marker passed as null. With only Enabled present the mask is
        // 0xfffffffe, so bit 1 makes processors take its default.
        localConstructor = ProcessingConfiguration::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, List::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
        this.defaultConstructor = localConstructor
      }
      localConstructor.newInstance(
          enabled,
          processors as List<Processor>?,
          mask0,
        null)
    }
  }
}
