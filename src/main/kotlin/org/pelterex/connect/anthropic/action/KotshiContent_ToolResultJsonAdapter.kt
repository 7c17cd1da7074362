/*
 * Converts Content.ToolResult to and from a JSON object through Moshi. The adapters for
 * tool_use_id, content and cache_control are fetched from the Moshi instance once, when this
 * adapter is built. toJson writes a fixed "type" of "tool_result" followed by every field.
 * fromJson fills local variables by key and uses a bit mask to record which defaulted fields
 * appeared. It then throws one JsonDataException naming every missing required field, or builds
 * the object through either the plain constructor or a cached reflective defaults constructor.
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
import org.pelterex.connect.anthropic.ToolUseId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiContent_ToolResultJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<Content.ToolResult>("KotshiJsonAdapter(Content.ToolResult)") {
  private val tool_use_idAdapter: JsonAdapter<ToolUseId> =
      moshi.adapter(ToolUseId::class.java, emptySet(), "tool_use_id")

  private val contentAdapter: JsonAdapter<List<Content>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Content::class.java), emptySet(), "content")

  private val cache_controlAdapter: JsonAdapter<CacheControl?> =
      moshi.adapter(CacheControl::class.java, emptySet(), "cache_control")

  /**
   * fromJson's when branches match on each name's position in this list; the incoming "type" is
   * read only to consume it, and its value is discarded.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tool_use_id", "content", "is_error", "cache_control",
      "type")

  /**
   * The constructor is looked up on the first object that lacks a defaulted field; two threads
   * racing here may each look it up, but both store the same constructor.
   */
  @Volatile
  private var defaultConstructor: Constructor<Content.ToolResult>? = null

  override fun toJson(writer: JsonWriter, `value`: Content.ToolResult?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      // The type is always written first and is a fixed value, so the output carries the
      // discriminator whatever type string was read in.
      writer.name("type").value("tool_result")
      writer.name("tool_use_id")
      tool_use_idAdapter.toJson(writer, value.tool_use_id)
      writer.name("content")
      contentAdapter.toJson(writer, value.content)
      writer.name("is_error").value(value.is_error)
      writer.name("cache_control")
      cache_controlAdapter.toJson(writer, value.cache_control)
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): Content.ToolResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // Cleared bits mark parameters with defaults that were present in the JSON
    var mask0 = -1
    var tool_use_idValue: ToolUseId? = null
    var contentValue: List<Content>? = null
    var is_errorValue: Boolean? = null
    var cache_controlValue: CacheControl? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tool_use_idValue = tool_use_idAdapter.fromJson(reader)
        1 -> contentValue = contentAdapter.fromJson(reader)
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else is_errorValue = reader.nextBoolean()
          // Bit 2 is is_error's position among the constructor parameters; an explicit JSON null
          // still clears it, so the object gets null rather than the field's default.
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          cache_controlValue = cache_controlAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both required fields are checked before throwing, so a single message names every absent one
    // along with the reader's path.
    var exception: StringBuilder? = null
    if (tool_use_idValue == null) {
      exception = exception.appendNullableError("tool_use_id")
    }
    if (contentValue == null) {
      exception = exception.appendNullableError("content")
    }
    if (exception != null) {
      exception.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(exception.toString())
    }

    // -1 with bits 2 and 3 cleared is -13, meaning is_error and cache_control both appeared and
    // the plain constructor applies; if only cache_control appeared, the mask is -9, bit 2 stays
    // set, and the defaults constructor supplies is_error.
    return if (mask0 == -13) {
      Content.ToolResult(
        tool_use_id = tool_use_idValue!!,
        content = contentValue!!,
        is_error = is_errorValue,
        cache_control = cache_controlValue
      )
    } else {
      // Some defaulted parameters are missing, so use the synthetic defaults constructor
      val localConstructor = defaultConstructor
          ?: Content.ToolResult::class.java.getDeclaredConstructor(
            ToolUseId::class.java,
            List::class.java,
            Boolean::class.javaObjectType,
            CacheControl::class.java,
            Int::class.java,
            DefaultConstructorMarker::class.java
          ).also { defaultConstructor = it }
      // The trailing null fills the DefaultConstructorMarker slot; set bits in mask0 tell the
      // constructor which parameters take their defaults.
      localConstructor.newInstance(
        tool_use_idValue,
        contentValue,
        is_errorValue,
        cache_controlValue,
        mask0,
        null
      )
    }
  }
}
