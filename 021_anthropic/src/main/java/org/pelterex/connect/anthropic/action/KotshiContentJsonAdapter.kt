package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier", "RedundantUnitReturnType",
    "LocalVariableName", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
/**
 * Decodes Content by its "type" label wherever that key sits in the object; other keys are skipped
 * only on the peeked copy.
 */
public class KotshiContentJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<Content>("KotshiJsonAdapter(Content)") {
  private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")

  /**
   * Each label's index must equal its adapter's position: "tool_result" gives 2, so ToolResult.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("image", "text", "tool_result", "tool_use")

  private val adapters: Array<JsonAdapter<Content>> = arrayOf(
      moshi.adapter<Content>(Content.Image::class.java),
      moshi.adapter<Content>(Content.Text::class.java),
      moshi.adapter<Content>(Content.ToolResult::class.java),
      moshi.adapter<Content>(Content.ToolUse::class.java))

  public override fun toJson(writer: JsonWriter, value: Content?) {
    if (value == null) {
      writer.nullValue()
    } else {
      // This when has no else branch, so a new subtype will not compile until it is given an
      // adapter index here.
      val _adapter = when (value) {
        is Content.Image -> adapters[0]
        is Content.Text -> adapters[1]
        is Content.ToolResult -> adapters[2]
        is Content.ToolUse -> adapters[3]
      }
      _adapter.toJson(writer, value)
    }
  }

  public override fun fromJson(reader: JsonReader): Content? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<Content>()
    // Find the type label on a peeked copy, then decode the whole object from the original reader
    reader.peekJson().use { peeked ->
      peeked.setFailOnUnknown(false)
      peeked.beginObject()
      while (peeked.hasNext()) {
        if (peeked.selectName(labelKeyOptions) == -1) {
          peeked.skipName()
          peeked.skipValue()
          continue
        }
        val _labelIndex = peeked.selectString(options)
        // selectString consumes nothing on a miss, so nextString can still read the unmatched
        // label for the message.
        if (_labelIndex == -1) {
          throw JsonDataException("Expected one of [image, text, tool_result, tool_use] for key 'type' but found ${peeked.nextString()}")
        }
        val _adapter = adapters[_labelIndex]
        // Only the first "type" key decides the subtype; the loop returns before any later one is
        // looked at.
        return _adapter.fromJson(reader)
      }
      throw JsonDataException("Missing label for type")
    }
  }
}
