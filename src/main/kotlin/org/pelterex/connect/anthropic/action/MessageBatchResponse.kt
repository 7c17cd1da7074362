/*
 * Pairs a batch request's custom_id with its BatchResult.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.CustomId

data class MessageBatchResponse(val custom_id: CustomId, val result: BatchResult)
