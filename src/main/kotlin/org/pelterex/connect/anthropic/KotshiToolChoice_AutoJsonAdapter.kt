/*
 * Maps ToolChoice.Auto to and from a JSON object containing "type":"auto" plus
 * disable_parallel_tool_use, and the writer emits both keys unconditionally. The reader discards
 * the "type" string and any other key, and notes in mask0 whether the boolean was supplied. If it
 * was, the value is built with the primary constructor; otherwise the Kotlin default-arguments
 * constructor is used, fetched by reflection on first need and kept in defaultConstructor.
 */
package org.pelterex.connect.anthropic

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiToolChoice_AutoJsonAdapter : NamedJsonAdapter<ToolChoice.Auto>("KotshiJsonAdapter(ToolChoice.Auto)") {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "disable_parallel_tool_use",
      "type"
          )

  @Volatile
  private var defaultConstructor: Constructor<ToolChoice.Auto>? = null

  override fun toJson(writer: JsonWriter, value: ToolChoice.Auto?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value("auto")
    writer.name("disable_parallel_tool_use")
    writer.value(value.disable_parallel_tool_use)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ToolChoice.Auto? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ToolChoice.Auto>()
    }
    var mask0 = -1
    var disable_parallel_tool_use_Value: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // disable_parallel_tool_use
        0 -> {
          // Null leaves bit 0 set, so the value falls back to the declared default rather than
          // failing in nextBoolean.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else{
            disable_parallel_tool_use_Value = reader.nextBoolean()
            mask0 = mask0 and 0x1.inv()
          }
        }
        // type
        1 -> reader.nextString()
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 means only bit 0 was cleared, that is, the single parameter was read, so no default is
    // needed.
    return if (mask0 == -2) {
        ToolChoice.Auto(
            disable_parallel_tool_use = disable_parallel_tool_use_Value
)
    } else {
        // Concurrent first calls may each perform the lookup and store the same constructor;
        // @Volatile makes the stored reference visible to other threads.
        val localConstructor = defaultConstructor ?: ToolChoice.Auto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(
          disable_parallel_tool_use_Value,
        mask0,
          null
)
    }
  }
}
