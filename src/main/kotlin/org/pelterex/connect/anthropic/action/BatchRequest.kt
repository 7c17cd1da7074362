/*
 * Pairs a CustomId with the MessageCompletion parameters of one batch entry.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.CustomId

data class BatchRequest(val custom_id: CustomId, val params: MessageCompletion)
