/*
 * Single-prompt completion request: only model and user prompt are required, while images as
 * base64 blobs, streaming, system prompt, format, template, raw, keep_alive and options default to
 * null.
 */
package org.pelterex.connect.ollama.action

import org.pelterex.ai.model.ModelName
import org.pelterex.ai.model.SystemPrompt
import org.pelterex.ai.model.UserPrompt
import org.pelterex.connect.model.Base64Blob
import org.pelterex.connect.ollama.ResponseFormat
import org.pelterex.connect.ollama.Template

data class Completion(
    val model: ModelName,
    val prompt: UserPrompt,
    val images: List<Base64Blob>? = null,
    val stream: Boolean? = null,
    val system: SystemPrompt? = null,
    val format: ResponseFormat? = null,
    val template: Template? = null,
    val raw: Boolean? = null,
    val keep_alive: String? = null,
    val options: ModelOptions? = null
)
