/*
 * Sealed set of streaming events. StartBlock, Delta and Stop carry a Long index, Ping and
 * StopMessage carry no data and are singletons, and Unknown holds only a raw string.
 */
package org.pelterex.connect.anthropic.action

sealed class MessageGenerationEvent {
    data class Delta(val index: Long, val delta: DeltaContent) : MessageGenerationEvent()

    data class Error(val error: ErrorDetail) : MessageGenerationEvent()

    data class MessageDelta(val delta: MessageDeltaContent) : MessageGenerationEvent()

    data object Ping : MessageGenerationEvent()

    data class StartBlock(val index: Long, val content_block: DeltaContent) : MessageGenerationEvent()

    data class StartMessage(val message: MessageCompletionResponse) : MessageGenerationEvent()

    data class Stop(val index: Long) : MessageGenerationEvent()

    data object StopMessage : MessageGenerationEvent()

    data class Unknown(val raw: String) : MessageGenerationEvent()
}
