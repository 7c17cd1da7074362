package org.pelterex.connect.anthropic.action

/**
 * Outcome of one batch entry: canceled, expired, an error held as an untyped map, or a successful
 * response.
 */
sealed class BatchResult {
    data object Canceled : BatchResult()

    data class Errored(val error: Map<String, Any> = emptyMap()) : BatchResult()

    data object Expired : BatchResult()

    data class Succeeded(val message: MessageCompletionResponse) : BatchResult()
}
