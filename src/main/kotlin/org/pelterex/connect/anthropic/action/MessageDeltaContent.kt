/*
 * Message-level delta whose three fields are nullable but have no defaults, so each must be
 * passed.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.ai.model.StopReason

data class MessageDeltaContent(val stop_reason: StopReason?, val stop_sequence: String?, val usage: Usage?)
