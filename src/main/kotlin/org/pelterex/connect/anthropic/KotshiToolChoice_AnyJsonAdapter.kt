/*
 * Encodes ToolChoice.Any as an object holding "type":"any" and disable_parallel_tool_use, writing
 * both keys every time. Decoding skips the "type" value and unrecognized keys, and records in a
 * bit mask whether the boolean arrived. It then builds the value with the primary constructor when
 * the boolean arrived, or through the synthetic default-arguments constructor when it did not,
 * looking that constructor up reflectively once and caching it.
 */
package org.pelterex.connect.anthropic

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiToolChoice_AnyJsonAdapter : NamedJsonAdapter<ToolChoice.Any>("KotshiJsonAdapter(ToolChoice.Any)") {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "disable_parallel_tool_use",
      "type"
          )

  @Volatile
  private var defaultConstructor: Constructor<ToolChoice.Any>? = null

  override fun toJson(writer: JsonWriter, value: ToolChoice.Any?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value("any")
    writer.name("disable_parallel_tool_use")
    writer.value(value.disable_parallel_tool_use)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ToolChoice.Any? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ToolChoice.Any>()
    }
    // Bit 0 stands for the boolean parameter, and reading it clears the bit, so -1 and 0x1.inv()
    // gives -2.
    var mask0 = -1
    var disable_parallel_tool_use_Value: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // disable_parallel_tool_use
        0 -> {
          // A JSON null counts as absent: the bit stays set and the declared default is used.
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
    return if (mask0 == -2) {
        ToolChoice.Any(
            disable_parallel_tool_use = disable_parallel_tool_use_Value
)
    } else {
        val localConstructor = defaultConstructor ?: ToolChoice.Any::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      // With bit 0 still set, the constructor substitutes the parameter's declared default and
      // ignores the false passed here.
      localConstructor.newInstance(
          disable_parallel_tool_use_Value,
        mask0,
          null
)
    }
  }
}
