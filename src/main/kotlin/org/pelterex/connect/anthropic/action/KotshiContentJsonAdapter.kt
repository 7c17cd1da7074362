/*
 * Converts the Content hierarchy to and from JSON, choosing the concrete subtype by the object's
 * "type" field. Writing picks a subtype adapter from the value's runtime class. Reading peeks
 * ahead for the label, picks the matching adapter by its index, and decodes the whole object from
 * the untouched reader. An unrecognised label, or an object with no "type" key, falls back to the
 * Content.Unknown adapter. JSON null maps to null in both directions.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier", "RedundantUnitReturnType",
    "LocalVariableName", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public class KotshiContentJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<Content>("KotshiJsonAdapter(Content)") {
  private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")

  /**
   * Each label's index must equal its adapter's position: "tool_result" gives 11, so ToolResult.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bash_code_execution_tool_result", "code_execution_tool_result", "container_upload", "document", "image", "redacted_thinking", "search_result", "server_tool_use", "text", "text_editor_code_execution_tool_result", "thinking", "tool_result", "tool_search_tool_result", "tool_use", "web_fetch_tool_result", "web_search_tool_result")

  /**
   * One adapter per label, resolved once at construction from the shared Moshi. The order here
   * must match both the options list and the indices used in toJson.
   */
  private val adapters: Array<JsonAdapter<Content>> = arrayOf(
      moshi.adapter<Content>(Content.BashCodeExecutionToolResult::class.java),
      moshi.adapter<Content>(Content.CodeExecutionToolResult::class.java),
      moshi.adapter<Content>(Content.ContainerUpload::class.java),
      moshi.adapter<Content>(Content.Document::class.java),
      moshi.adapter<Content>(Content.Image::class.java),
      moshi.adapter<Content>(Content.RedactedThinking::class.java),
      moshi.adapter<Content>(Content.SearchResult::class.java),
      moshi.adapter<Content>(Content.ServerToolUse::class.java),
      moshi.adapter<Content>(Content.Text::class.java),
      moshi.adapter<Content>(Content.TextEditorCodeExecutionToolResult::class.java),
      moshi.adapter<Content>(Content.Thinking::class.java),
      moshi.adapter<Content>(Content.ToolResult::class.java),
      moshi.adapter<Content>(Content.ToolSearchToolResult::class.java),
      moshi.adapter<Content>(Content.ToolUse::class.java),
      moshi.adapter<Content>(Content.WebFetchToolResult::class.java),
      moshi.adapter<Content>(Content.WebSearchToolResult::class.java))

  private val defaultAdapter: JsonAdapter<Content> = moshi.adapter<Content>(Content.Unknown::class.java)

  public override fun toJson(writer: JsonWriter, value: Content?) {
    if (value == null) {
      writer.nullValue()
    } else {
      // The when has no else branch, so the compiler demands a case for every Content subtype.
      // Adding a subtype fails the build until it gets an adapter here.
      val _adapter = when (value) {
        is Content.BashCodeExecutionToolResult -> adapters[0]
        is Content.CodeExecutionToolResult -> adapters[1]
        is Content.ContainerUpload -> adapters[2]
        is Content.Document -> adapters[3]
        is Content.Image -> adapters[4]
        is Content.RedactedThinking -> adapters[5]
        is Content.SearchResult -> adapters[6]
        is Content.ServerToolUse -> adapters[7]
        is Content.Text -> adapters[8]
        is Content.TextEditorCodeExecutionToolResult -> adapters[9]
        is Content.Thinking -> adapters[10]
        is Content.ToolResult -> adapters[11]
        is Content.ToolSearchToolResult -> adapters[12]
        is Content.ToolUse -> adapters[13]
        is Content.WebFetchToolResult -> adapters[14]
        is Content.WebSearchToolResult -> adapters[15]
        is Content.Unknown -> defaultAdapter
      }
      _adapter.toJson(writer, value)
    }
  }

  public override fun fromJson(reader: JsonReader): Content? {
    // Consumes the null token, so the reader moves past it before returning null.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<Content>()
    // Find the type label on a peeked copy, then decode the whole object from the original reader
    reader.peekJson().use { peeked ->
      peeked.setFailOnUnknown(false)
      // Any non-null value that is not an object fails here.
      peeked.beginObject()
      while (peeked.hasNext()) {
        if (peeked.selectName(labelKeyOptions) == -1) {
          // Skipping works only because fail-on-unknown was switched off on the copy; otherwise
          // skipName would throw.
          peeked.skipName()
          peeked.skipValue()
          continue
        }
        // For {"type":"image"} this yields 4, so the Image adapter decodes the object.
        val _labelIndex = peeked.selectString(options)
        // A label that no subtype knows is read as Content.Unknown.
        val _adapter = if (_labelIndex == -1) defaultAdapter else adapters[_labelIndex]
        // The original reader still sits at the object's start, so the chosen adapter sees every
        // field, the "type" key included. Only the first "type" key counts.
        return _adapter.fromJson(reader)
      }
      // An object with no "type" key at all, such as {}, decodes as Content.Unknown.
      return defaultAdapter.fromJson(reader)
    }
  }
}
