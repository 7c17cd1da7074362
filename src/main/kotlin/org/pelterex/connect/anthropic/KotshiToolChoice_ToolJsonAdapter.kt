/*
 * Reads and writes ToolChoice.Tool as a JSON object with the fixed type "tool", a ToolName handled
 * by Moshi's ToolName adapter, and a boolean disable_parallel_tool_use. Reading scans keys in any
 * order, skips unknown ones and requires name. It builds the result through the primary
 * constructor when the flag was read, and otherwise through the cached reflective default-argument
 * constructor, which supplies the flag's default of false.
 */
package org.pelterex.connect.anthropic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.ToolName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiToolChoice_ToolJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ToolChoice.Tool>("KotshiJsonAdapter(ToolChoice.Tool)") {
  private val nameAdapter: JsonAdapter<ToolName> = moshi.adapter(ToolName::class.java, emptySet(), "name")

  private val options: JsonReader.Options = JsonReader.Options.of(
      "name",
      "disable_parallel_tool_use",
      "type"
          )

  @Volatile
  private var defaultConstructor: Constructor<ToolChoice.Tool>? = null

  override fun toJson(writer: JsonWriter, value: ToolChoice.Tool?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value("tool")
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("disable_parallel_tool_use")
    writer.value(value.disable_parallel_tool_use)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ToolChoice.Tool? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ToolChoice.Tool>()
    }
    // Bit 0x2 is disable_parallel_tool_use; while it stays set, the default-argument constructor
    // substitutes that parameter's default.
    var mask0 = -1
    var name: ToolName? = null
    var disable_parallel_tool_use_Value: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nameAdapter.fromJson(reader)
        1 -> {
          // A null flag is skipped without clearing the bit, so it ends up with the default false,
          // just as if the key were absent.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            disable_parallel_tool_use_Value = reader.nextBoolean()
            mask0 = mask0 and 0x2.inv()
          }
        }
        // The type value is read and discarded; this adapter already fixes the subtype.
        2 -> reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Name is null here either because the key was missing or because the name adapter returned
    // null; both cases raise the same error.
    if (name == null) {
      errorBuilder = errorBuilder.appendNullableError("name")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -1 with 0x2 cleared is -3: the flag was read, so the primary constructor takes both values.
    // Otherwise mask -1 goes to the reflective constructor, with null as the marker argument.
    return if (mask0 == -3) {
      ToolChoice.Tool(name = name!!, disable_parallel_tool_use = disable_parallel_tool_use_Value)
    } else {
      val localConstructor = defaultConstructor ?: ToolChoice.Tool::class.java.getDeclaredConstructor(ToolName::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(name, disable_parallel_tool_use_Value, mask0, null)
    }
  }
}
