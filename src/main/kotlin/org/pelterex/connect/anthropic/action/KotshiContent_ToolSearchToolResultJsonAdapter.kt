/*
 * Converts Content.ToolSearchToolResult to and from a JSON object through Moshi, delegating
 * tool_use_id and content to adapters obtained once from the Moshi instance. toJson emits a fixed
 * "type" of "tool_search_tool_result" before the two fields. fromJson reads the fields by key,
 * skips unknown keys and discards the incoming type value, then throws a JsonDataException listing
 * every missing field. Both fields are required, so no defaults mask or reflective constructor is
 * involved.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.anthropic.ToolUseId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiContent_ToolSearchToolResultJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<Content.ToolSearchToolResult>("KotshiJsonAdapter(Content.ToolSearchToolResult)") {
  private val tool_use_idAdapter: JsonAdapter<ToolUseId> =
      moshi.adapter(ToolUseId::class.java, emptySet(), "tool_use_id")

  private val contentAdapter: JsonAdapter<ToolSearchContent> =
      moshi.adapter(ToolSearchContent::class.java, emptySet(), "content")

  /**
   * Each name's position in this list is the index fromJson matches on; "type" is index 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tool_use_id", "content", "type")

  override fun toJson(writer: JsonWriter, `value`: Content.ToolSearchToolResult?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("type").value("tool_search_tool_result")
      writer.name("tool_use_id")
      tool_use_idAdapter.toJson(writer, value.tool_use_id)
      writer.name("content")
      contentAdapter.toJson(writer, value.content)
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): Content.ToolSearchToolResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    var tool_use_idValue: ToolUseId? = null
    var contentValue: ToolSearchContent? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tool_use_idValue = tool_use_idAdapter.fromJson(reader)
        1 -> contentValue = contentAdapter.fromJson(reader)
        // The type string is consumed and dropped, so a mismatched discriminator is not rejected
        // here.
        2 -> reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both fields are checked before throwing, so one exception names every field that is absent
    // and appends the reader's path.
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

    return Content.ToolSearchToolResult(
      tool_use_id = tool_use_idValue!!,
      content = contentValue!!
    )
  }
}
