/*
 * Reads and writes Thinking.Enabled as a JSON object with the fixed type "enabled", an integer
 * budget_tokens and a display value handled by Moshi's ThinkingDisplay adapter. Reading accepts
 * keys in any order and fails if budget_tokens never arrived as a non-null value. It then builds
 * the result with the primary constructor, or with Kotlin's default-argument constructor when
 * display was absent; that constructor is looked up by reflection once and cached in a volatile
 * field.
 */
package org.pelterex.connect.anthropic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiThinking_EnabledJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Thinking.Enabled>("KotshiJsonAdapter(Thinking.Enabled)") {
  private val displayAdapter: JsonAdapter<ThinkingDisplay> = moshi.adapter(ThinkingDisplay::class.java, emptySet(), "display")

  private val options: JsonReader.Options = JsonReader.Options.of("budget_tokens", "display", "type")

  /**
   * Filled on first use. Threads that race may each look the constructor up, but they all store
   * the same one, so the write only needs to be visible.
   */
  @Volatile
  private var defaultConstructor: Constructor<Thinking.Enabled>? = null

  override fun toJson(writer: JsonWriter, value: Thinking.Enabled?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value("enabled")
    writer.name("budget_tokens")
    writer.value(value.budget_tokens)
    writer.name("display")
    displayAdapter.toJson(writer, value.display)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Thinking.Enabled? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Thinking.Enabled>()
    }
    // A set bit tells the default-argument constructor to use that parameter's default. Bit 0x2 is
    // display, so starting from -1 means display stays defaulted until its key is seen.
    var mask0 = -1
    var budget_tokens = 0
    var budget_tokensIsSet = false
    var display: ThinkingDisplay? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is skipped and leaves budget_tokensIsSet false, so an explicit null fails
          // the same way a missing key does.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            budget_tokens = reader.nextInt()
            budget_tokensIsSet = true
          }
        }
        1 -> {
          display = displayAdapter.fromJson(reader)
          // Cleared even when the JSON value was null, so a present key always routes through the
          // primary constructor.
          mask0 = mask0 and 0x2.inv()
        }
        2 -> reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (!budget_tokensIsSet) {
      errorBuilder = errorBuilder.appendNullableError("budget_tokens")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -1 with bit 0x2 cleared is -3, meaning display was present and both values go to the primary
    // constructor. Otherwise the mask stays -1 and display falls back to its default, null.
    return if (mask0 == -3) {
      Thinking.Enabled(budget_tokens = budget_tokens, display = display)
    } else {
      val localConstructor = defaultConstructor ?: Thinking.Enabled::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, ThinkingDisplay::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(budget_tokens, display, mask0, null)
    }
  }
}
