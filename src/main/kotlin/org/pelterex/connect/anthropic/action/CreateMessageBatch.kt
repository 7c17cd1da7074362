/*
 * Batch creation request made of a list of BatchRequest entries.
 */
package org.pelterex.connect.anthropic.action

data class CreateMessageBatch(val requests: List<BatchRequest>)
