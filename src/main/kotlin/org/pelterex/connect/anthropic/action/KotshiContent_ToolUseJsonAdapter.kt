/*
 * Converts Content.ToolUse to and from a JSON object through Moshi. Adapters for name, id, input,
 * caller and cache_control are fetched from the Moshi instance once, and toJson writes a fixed
 * "type" of "tool_use" followed by all five fields. fromJson collects values by key and clears a
 * mask bit for each defaulted field it meets. It then throws one JsonDataException naming any
 * missing required field, or calls either the plain constructor or a cached reflective constructor
 * that applies Kotlin defaults to the fields left unset.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.ToolName
import org.pelterex.connect.anthropic.ToolUseId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiContent_ToolUseJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<Content.ToolUse>("KotshiJsonAdapter(Content.ToolUse)") {
  private val nameAdapter: JsonAdapter<ToolName> = moshi.adapter(ToolName::class.java, emptySet(), "name")

  private val idAdapter: JsonAdapter<ToolUseId> = moshi.adapter(ToolUseId::class.java, emptySet(), "id")

  /**
   * input is typed as a map from string keys to values of any type, so the adapter accepts any
   * JSON object for it.
   */
  private val inputAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(),
          "input")

  private val callerAdapter: JsonAdapter<ToolCaller?> = moshi.adapter(ToolCaller::class.java, emptySet(), "caller")

  private val cache_controlAdapter: JsonAdapter<CacheControl?> =
      moshi.adapter(CacheControl::class.java, emptySet(), "cache_control")

  private val options: JsonReader.Options = JsonReader.Options.of("name", "id", "input", "caller", "cache_control",
      "type")

  @Volatile
  private var defaultConstructor: Constructor<Content.ToolUse>? = null

  override fun toJson(writer: JsonWriter, `value`: Content.ToolUse?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("type").value("tool_use")
      writer.name("name")
      nameAdapter.toJson(writer, value.name)
      writer.name("id")
      idAdapter.toJson(writer, value.id)
      writer.name("input")
      inputAdapter.toJson(writer, value.input)
      writer.name("caller")
      callerAdapter.toJson(writer, value.caller)
      writer.name("cache_control")
      cache_controlAdapter.toJson(writer, value.cache_control)
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): Content.ToolUse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // Cleared bits mark parameters with defaults that were present in the JSON
    var mask0 = -1
    var nameValue: ToolName? = null
    var idValue: ToolUseId? = null
    var inputValue: Map<String, Any>? = null
    var callerValue: ToolCaller? = null
    var cache_controlValue: CacheControl? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> nameValue = nameAdapter.fromJson(reader)
        1 -> idValue = idAdapter.fromJson(reader)
        2 -> inputValue = inputAdapter.fromJson(reader)
        3 -> {
          callerValue = callerAdapter.fromJson(reader)
          // Bits 3 and 4 are the positions of caller and cache_control among the five constructor
          // parameters; name, id and input get no bits and are instead checked for null after the
          // loop.
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          cache_controlValue = cache_controlAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        // The incoming type value is consumed and dropped, and keys not in options are skipped
        // along with their values.
        5 -> reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var exception: StringBuilder? = null
    if (nameValue == null) {
      exception = exception.appendNullableError("name")
    }
    if (idValue == null) {
      exception = exception.appendNullableError("id")
    }
    if (inputValue == null) {
      exception = exception.appendNullableError("input")
    }
    if (exception != null) {
      exception.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(exception.toString())
    }

    // -1 with bits 3 and 4 cleared is -25, so both defaulted fields appeared; if only caller
    // appeared, the mask is -9, bit 4 stays set, and the defaults constructor supplies
    // cache_control.
    return if (mask0 == -25) {
      Content.ToolUse(
        name = nameValue!!,
        id = idValue!!,
        input = inputValue!!,
        caller = callerValue,
        cache_control = cache_controlValue
      )
    } else {
      // Some defaulted parameters are missing, so use the synthetic defaults constructor
      val localConstructor = defaultConstructor
          ?: Content.ToolUse::class.java.getDeclaredConstructor(
            ToolName::class.java,
            ToolUseId::class.java,
            Map::class.java,
            ToolCaller::class.java,
            CacheControl::class.java,
            Int::class.java,
            DefaultConstructorMarker::class.java
          ).also { defaultConstructor = it }
      // The final null fills the DefaultConstructorMarker parameter, and mask0 is passed unchanged
      // as the bitmap of parameters to default.
      localConstructor.newInstance(
        nameValue,
        idValue,
        inputValue,
        callerValue,
        cache_controlValue,
        mask0,
        null
      )
    }
  }
}
