/*
 * Converts a Content.BashCodeExecutionToolResult to and from a JSON object with Moshi. toJson
 * writes a fixed "type" tag, then tool_use_id and content, each through a nested adapter fetched
 * from the Moshi instance when this adapter is built. fromJson matches each name against a
 * prebuilt option table, gathers the two fields and builds the result only once both hold values.
 * Any other name is skipped.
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
class KotshiContent_BashCodeExecutionToolResultJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<Content.BashCodeExecutionToolResult>("KotshiJsonAdapter(Content.BashCodeExecutionToolResult)") {

    /**
     * Looked up once with no qualifier annotations and reused on every call; the field name only
     * labels Moshi's lookup.
     */
    private val tool_use_idAdapter: JsonAdapter<ToolUseId> = moshi.adapter(ToolUseId::class.java, emptySet(), "tool_use_id")

    private val contentAdapter: JsonAdapter<BashCodeExecutionContent> = moshi.adapter(BashCodeExecutionContent::class.java, emptySet(), "content")

    /**
     * The order fixes what selectName returns: 0 for tool_use_id, 1 for content, 2 for type, and
     * -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tool_use_id",
        "content",
        "type")

    override fun toJson(writer: JsonWriter, value: Content.BashCodeExecutionToolResult?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // The tag is a constant for this variant and is not taken from value.
        writer
            .beginObject()
            .name("type")
            .value("bash_code_execution_tool_result")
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

    override fun fromJson(reader: JsonReader): Content.BashCodeExecutionToolResult? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Content.BashCodeExecutionToolResult>()
        }
        var tool_use_id: ToolUseId? = null
        var content: BashCodeExecutionContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tool_use_id = tool_use_idAdapter.fromJson(reader)
                1 -> content = contentAdapter.fromJson(reader)
                // The tag is consumed and discarded, so reading never checks that it equals
                // bash_code_execution_tool_result.
                2 -> reader.nextString()
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName moves past the unknown name and skipValue
                    // past its value, whatever its shape.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every required field is checked before throwing, so an object missing both gets one
        // exception naming both, then the reader's path. A field that reads back as null counts as
        // missing.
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

        // The !! cannot fail here, because a null in either field has already thrown above.
        return Content.BashCodeExecutionToolResult(tool_use_id = tool_use_id!!, content = content!!)
    }
}
