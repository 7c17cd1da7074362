/*
 * Converts a text-editor code-execution tool result to and from a JSON object with a fixed "type"
 * discriminator. The tool_use_id and content values are handled by delegate adapters taken from
 * Moshi. Both are required on read, and unknown keys are skipped. No property has a default value,
 * so the constructor is always called directly and no bitmask or reflection is needed.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiContent_TextEditorCodeExecutionToolResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Content.TextEditorCodeExecutionToolResult>("KotshiJsonAdapter(Content.TextEditorCodeExecutionToolResult)") {
    private val tool_use_idAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.anthropic.ToolUseId> = moshi.adapter(org.pelterex.connect.anthropic.ToolUseId::class.java, kotlin.collections.emptySet(), "tool_use_id")
    private val contentAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.anthropic.action.TextEditorCodeExecutionContent> = moshi.adapter(TextEditorCodeExecutionContent::class.java, kotlin.collections.emptySet(), "content")

    /**
     * The when branches in fromJson match these indexes 0 to 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tool_use_id", "content", "type")

    override fun toJson(writer: JsonWriter, value_: Content.TextEditorCodeExecutionToolResult?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        // The discriminator comes first in the output, before the two properties.
        writer.name("type")
        writer.value("text_editor_code_execution_tool_result")
        writer.name("tool_use_id")
        tool_use_idAdapter.toJson(writer, value_.tool_use_id)
        writer.name("content")
        contentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader): Content.TextEditorCodeExecutionToolResult? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Content.TextEditorCodeExecutionToolResult>()
        }

        var tool_use_id: org.pelterex.connect.anthropic.ToolUseId? = null
        var content: org.pelterex.connect.anthropic.action.TextEditorCodeExecutionContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null from the delegate is treated the same as an absent
                    // key.
                    tool_use_id = tool_use_idAdapter.fromJson(reader)
                }
                1 -> {
                    content = contentAdapter.fromJson(reader)
                }

                // The type value is read and dropped without comparing it to the expected
                // discriminator.
                2 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are checked together, so an object missing both reports the two names in a
        // single exception, followed by the reader path.
        if (tool_use_id === null || content === null) {
            var localBuilder: kotlin.text.StringBuilder? = null
            if (tool_use_id === null) { 
                localBuilder = localBuilder.appendNullableError("tool_use_id")
            }
            if (content === null) { 
                localBuilder = localBuilder.appendNullableError("content")
            }
            // At least one name was appended above, so the builder is non-null here.
            localBuilder!!.append(" (at path ${reader.path})")
            throw JsonDataException(localBuilder.toString())
        }
        return Content.TextEditorCodeExecutionToolResult(
            tool_use_id = tool_use_id,
            content = content
        )
    }
}
