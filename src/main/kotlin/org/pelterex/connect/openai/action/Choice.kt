/*
 * One entry of a completion reply's choices, with its index and finish reason.
 */
package org.pelterex.connect.openai.action

import org.pelterex.ai.model.StopReason

data class Choice(
    val index: Int,
    val msg: ChoiceDetail?,
    val delta: ChoiceDetail?,
    val finish_reason: StopReason?
)
