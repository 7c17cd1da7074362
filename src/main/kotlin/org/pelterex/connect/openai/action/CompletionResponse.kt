/*
 * Holds a completion reply: its creation Timestamp, the list of choices, and optional usage,
 * system fingerprint and service tier.
 */
package org.pelterex.connect.openai.action

import org.pelterex.connect.model.Timestamp

data class CompletionResponse(
    val blankId: String,
    val created: Timestamp,
    val blankModel: String,
    val choices: List<Choice>,
    val blankObjectType: String,
    val usage: Usage? = null,
    val system_fingerprint: String? = null,
    val service_tier: String? = null
)
