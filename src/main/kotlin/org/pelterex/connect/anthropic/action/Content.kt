/*
 * Models every kind of message content block as a sealed hierarchy. It covers text, images,
 * documents, search results, thinking and redacted thinking, tool calls and their results, the
 * server tool variants, and container uploads. Many blocks accept an optional CacheControl. Tool
 * results point back to their call through a ToolUseId.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.ai.model.ToolName
import org.pelterex.connect.anthropic.FileId
import org.pelterex.connect.anthropic.ToolUseId
import org.pelterex.core.Uri

sealed class Content {
    data class BashCodeExecutionToolResult(val tool_use_id: ToolUseId, val content: BashCodeExecutionContent) : Content()

    data class CodeExecutionToolResult(val tool_use_id: ToolUseId, val content: CodeExecutionContent) : Content()

    data class ContainerUpload(val file_id: FileId, val cache_control: CacheControl? = null) : Content()

    data class Document(
        val source: DocumentSource,
        val title: String? = null,
        val context: String? = null,
        val citations: Citations? = null,
        val cache_control: CacheControl? = null
    ) : Content()

    data class Image(
        val source: Source,
        val transformations: ImageTransformations? = null,
        val cache_control: CacheControl? = null
    ) : Content()

    data class RedactedThinking(val data: String) : Content()

    data class SearchResult(
        val source: Uri,
        val title: String,
        val content: List<Text>,
        val citations: Citations? = null,
        val cache_control: CacheControl? = null
    ) : Content()

    /**
     * Unlike ToolUse, the input map here may hold null values.
     */
    data class ServerToolUse(
        val id: ToolUseId,
        val name: ToolName,
        val input: Map<String, Any?>,
        val cache_control: CacheControl? = null
    ) : Content()

    data class TextEditorCodeExecutionToolResult(val tool_use_id: ToolUseId, val content: TextEditorCodeExecutionContent) : Content()

    data class Text(
        val text: String,
        val cache_control: CacheControl? = null,
        val citations: List<Citation>? = null
    ) : Content()

    data class Thinking(val thinking: String, val signature: String) : Content()

    /**
     * Content is a list of Content, so tool results can nest any block kind, including further
     * tool results.
     */
    data class ToolResult(
        val tool_use_id: ToolUseId,
        val content: List<Content>,
        val is_error: Boolean? = null,
        val cache_control: CacheControl? = null
    ) : Content()

    data class ToolSearchToolResult(val tool_use_id: ToolUseId, val content: ToolSearchContent) : Content()

    /**
     * The input map's values are non-null Any, so a null argument value cannot be represented
     * here.
     */
    data class ToolUse(
        val name: ToolName,
        val id: ToolUseId,
        val input: Map<String, Any>,
        val caller: ToolCaller? = null,
        val cache_control: CacheControl? = null
    ) : Content()

    /**
     * Holds a block that fits no other kind as its raw string.
     */
    data class Unknown(val raw: String) : Content()

    data class WebFetchToolResult(val tool_use_id: ToolUseId, val content: WebFetchContent) : Content()

    data class WebSearchToolResult(val tool_use_id: ToolUseId, val content: WebSearchContent) : Content()
}
