/*
 * Converts a Content.CodeExecutionToolResult to and from a JSON object through Moshi. Writing
 * emits a constant "code_execution_tool_result" tag first, then delegates tool_use_id and content
 * to nested adapters resolved once in the constructor. Reading collects those two fields by option
 * index, ignores unknown names, and throws a JsonDataException when either is absent or null.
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
class KotshiContent_CodeExecutionToolResultJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<Content.CodeExecutionToolResult>("KotshiJsonAdapter(Content.CodeExecutionToolResult)") {

    private val tool_use_idAdapter: JsonAdapter<ToolUseId> = moshi.adapter(ToolUseId::class.java, emptySet(), "tool_use_id")

    /**
     * Resolved once per adapter instance, so each read or write of content reuses the same
     * delegate.
     */
    private val contentAdapter: JsonAdapter<CodeExecutionContent> = moshi.adapter(CodeExecutionContent::class.java, emptySet(), "content")

    /**
     * Indices from selectName follow this order: 0 tool_use_id, 1 content, 2 type. An unmatched
     * name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tool_use_id",
        "content",
        "type")

    override fun toJson(writer: JsonWriter, value: Content.CodeExecutionToolResult?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // The tag is a constant written before the fields and does not come from value.
        writer
            .beginObject()
            .name("type")
            .value("code_execution_tool_result")
            .name("tool_use_id")
            .apply {
                tool_use_idAdapter.toJson(this, value.tool_use_id)
            }
            .name("content")
            .apply {
                contentAdapter.toJson(this, value.content)
            }
            .endObject()
    }

    override fun fromJson(reader: JsonReader): Content.CodeExecutionToolResult? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Content.CodeExecutionToolResult>()
        }
        var tool_use_id: ToolUseId? = null
        var content: CodeExecutionContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tool_use_id = tool_use_idAdapter.fromJson(reader)
                1 -> content = contentAdapter.fromJson(reader)
                // The tag's string is read and dropped without comparison, so a different tag
                // still parses as this type.
                2 -> reader.nextString()
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and then its whole value are skipped, so nested objects or arrays
                    // under an unknown key are passed over too.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Errors are gathered before throwing, so if both fields are missing the message lists
        // tool_use_id and content, followed by the reader's path.
        var errorBuilder: StringBuilder? = null
        if (tool_use_id == null) {
            errorBuilder = errorBuilder.appendNullableError("tool_use_id")
        }
        if (content == null) {
            errorBuilder = errorBuilder.appendNullableError("content")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        // Both values are non-null here, because the checks above throw otherwise.
        return Content.CodeExecutionToolResult(tool_use_id = tool_use_id!!, content = content!!)
    }
}
