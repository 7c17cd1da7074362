/*
 * Reads and writes Content.WebSearchToolResult as a JSON object with a fixed
 * web_search_tool_result tag, a tool_use_id and a WebSearchContent value. Both fields are
 * delegated to adapters fetched from Moshi at construction. Writing puts the tag first. Reading
 * accepts keys in any order, skips unknown ones, discards whatever tag arrives, and throws unless
 * both fields end up non-null.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.anthropic.ToolUseId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiContent_WebSearchToolResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Content.WebSearchToolResult>("KotshiJsonAdapter(Content.WebSearchToolResult)") {
    /**
     * The index order must match the when branches: 0 is tool_use_id, 1 is content and 2 is the
     * tag.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tool_use_id", "content", "type")

    private val tool_use_idAdapter: JsonAdapter<ToolUseId> = moshi.adapter<ToolUseId>(ToolUseId::class.java, emptySet(), "tool_use_id")

    private val contentAdapter: JsonAdapter<WebSearchContent> = moshi.adapter<WebSearchContent>(WebSearchContent::class.java, emptySet(), "content")

    override fun toJson(writer: JsonWriter, value: Content.WebSearchToolResult?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type")
        writer.value("web_search_tool_result")
        writer.name("tool_use_id")
        tool_use_idAdapter.toJson(writer, value.tool_use_id)
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Content.WebSearchToolResult? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var tool_use_id: ToolUseId? = null
        var content: WebSearchContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for keys that are not in options. If a known key repeats, the
            // later value replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    tool_use_id = tool_use_idAdapter.fromJson(reader)
                }
                1 -> {
                    content = contentAdapter.fromJson(reader)
                }
                // The tag value is consumed so the reader moves past it, but it is not checked.
                2 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // Each missing name is appended before the throw, so one error lists every absent field,
        // followed by the reader's path.
        if (tool_use_id == null) errorBuilder = errorBuilder.appendNullableError("tool_use_id")
        if (content == null) errorBuilder = errorBuilder.appendNullableError("content")
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        return Content.WebSearchToolResult(tool_use_id = tool_use_id!!, content = content!!)
    }
}
