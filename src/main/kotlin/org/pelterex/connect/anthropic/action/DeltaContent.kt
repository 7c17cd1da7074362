/*
 * Incremental pieces of a streamed block: partial JSON, a signature, text in two separate
 * variants, thinking with an optional token estimate, or Unknown keeping a raw string.
 */
package org.pelterex.connect.anthropic.action

sealed class DeltaContent {
    data class Json(val partial_json: String) : DeltaContent()

    data class SignatureDelta(val signature: String) : DeltaContent()

    data class Text(val text: String) : DeltaContent()

    data class TextDelta(val text: String) : DeltaContent()

    data class ThinkingDelta(val thinking: String, val estimated_tokens: Int? = null) : DeltaContent()

    data class Unknown(val raw: String) : DeltaContent()
}
