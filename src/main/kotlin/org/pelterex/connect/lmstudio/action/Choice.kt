/*
 * One indexed reply choice; its message, delta and finish reason are each optional.
 */
package org.pelterex.connect.lmstudio.action

import org.pelterex.connect.model.FinishReason

data class Choice(
    val index: Int,
    val msg: ChoiceDetail?,
    val delta: ChoiceDetail?,
    val finish_reason: FinishReason?
)
