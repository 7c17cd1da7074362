/*
 * Converts OutputConfig to and from JSON objects with the nullable keys effort and format, handing
 * each value to the adapter Moshi supplies for its type. Reading skips unknown keys and records in
 * a bit mask which of the two keys appeared. With both present it calls the primary constructor;
 * otherwise the cached default-argument constructor fills in defaults for the absent ones.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiOutputConfigJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<OutputConfig>("KotshiJsonAdapter(OutputConfig)") {
  private val effortAdapter: JsonAdapter<Effort?> =
      moshi.adapter<Effort?>(Effort::class.java, emptySet(), "effort")

  private val formatAdapter: JsonAdapter<OutputFormat?> =
      moshi.adapter<OutputFormat?>(OutputFormat::class.java, emptySet(), "format")

  private val options: JsonReader.Options = JsonReader.Options.of("effort", "format")

  @Volatile
  private var defaultConstructor: Constructor<OutputConfig>? = null

  override fun toJson(writer: JsonWriter, value: OutputConfig?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
        .name("effort")
    effortAdapter.toJson(writer, value.effort)
    writer.name("format")
    formatAdapter.toJson(writer, value.format)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): OutputConfig? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<OutputConfig>()
    }

    var mask = -1
    var effort: Effort? = null
    var format: OutputFormat? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null returned by the delegate is stored and still clears bit 0, so an explicit null
          // overrides the default while an absent key does not.
          effort = effortAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          format = formatAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object holding only format gives -1 with bit 1 cleared, 0xfffffffd, so the
    // reflective branch runs and effort is left to its default.
    val localResult = if (mask == 0xfffffffc.toInt()) {
          OutputConfig(
            effort = effort,
            format = format
          )
        } else {
          // The lookup happens only while the cache is empty; later calls reuse the volatile
          // cached constructor.
          @Suppress("UNCHECKED_CAST")
          val localConstructor = this.defaultConstructor
          ?: OutputConfig::class.java.getDeclaredConstructor(
            Effort::class.java,
            OutputFormat::class.java,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
          ).also { this.defaultConstructor = it }
          localConstructor.newInstance(
            effort,
            format,
            mask,
            null
          )
        }
    return localResult
  }
}
