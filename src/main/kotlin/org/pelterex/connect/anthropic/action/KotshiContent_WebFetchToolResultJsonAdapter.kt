/*
 * Converts Content.WebFetchToolResult to and from a JSON object that holds a fixed type tag, a
 * tool_use_id and a content value. The two fields are handed to adapters obtained from the Moshi
 * instance when this adapter is built. toJson always writes the constant tag ahead of the two
 * fields. fromJson accepts fields in any order, ignores unknown keys and the incoming tag, and
 * builds the object only once both fields are non-null.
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
class KotshiContent_WebFetchToolResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Content.WebFetchToolResult>("KotshiJsonAdapter(Content.WebFetchToolResult)") {
    /**
     * The positions here are the indices that selectName returns, so the when branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tool_use_id", "content", "type")

    private val tool_use_idAdapter: JsonAdapter<ToolUseId> = moshi.adapter<ToolUseId>(ToolUseId::class.java, emptySet(), "tool_use_id")

    private val contentAdapter: JsonAdapter<WebFetchContent> = moshi.adapter<WebFetchContent>(WebFetchContent::class.java, emptySet(), "content")

    override fun toJson(writer: JsonWriter, value: Content.WebFetchToolResult?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type")
        writer.value("web_fetch_tool_result")
        writer.name("tool_use_id")
        tool_use_idAdapter.toJson(writer, value.tool_use_id)
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Content.WebFetchToolResult? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var tool_use_id: ToolUseId? = null
        var content: WebFetchContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tool_use_id = tool_use_idAdapter.fromJson(reader)
                }
                1 -> {
                    content = contentAdapter.fromJson(reader)
                }
                // The tag is read as a string and dropped without being compared, so a mismatched
                // tag still parses.
                2 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // Both missing fields are collected before the throw, so input lacking both reports
        // tool_use_id and content in one JsonDataException. A null returned by a field adapter
        // counts as missing.
        if (tool_use_id == null) errorBuilder = errorBuilder.appendNullableError("tool_use_id")
        if (content == null) errorBuilder = errorBuilder.appendNullableError("content")
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // These non-null assertions hold because the check above throws whenever either local is
        // still null.
        return Content.WebFetchToolResult(tool_use_id = tool_use_id!!, content = content!!)
    }
}
