/*
 * Reply to a receive call; its message list may be null.
 */
package org.pelterex.connect.amazon.sqs.action

import org.pelterex.connect.amazon.sqs.model.SQSMessage

data class ReceiveMessageResponse(
    val messages: List<SQSMessage>?
)
