/*
 * Checks the JSON that the SQS request and reply types take and give, using a ConnectMoshi built
 * from the SQS Kotshi factory. Requests are written, compared as text and read back. Replies are
 * read from literal bodies, among them a received batch, a batch delete split into successes and
 * failures, and a page of queue URLs with its next token.
 */
package org.pelterex.connect.amazon.sqs

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.sqs.action.CreateQueue
import org.pelterex.connect.amazon.sqs.action.CreatedQueue
import org.pelterex.connect.amazon.sqs.action.DeleteMessageBatch
import org.pelterex.connect.amazon.sqs.action.DeleteMessageBatchEntry
import org.pelterex.connect.amazon.sqs.action.DeleteMessageBatchResponse
import org.pelterex.connect.amazon.sqs.action.DeleteMessageBatchResultEntry
import org.pelterex.connect.amazon.sqs.action.ListQueues
import org.pelterex.connect.amazon.sqs.action.ListQueuesResponse
import org.pelterex.connect.amazon.sqs.action.ReceiveMessageResponse
import org.pelterex.connect.amazon.sqs.model.BatchResultErrorEntry
import org.pelterex.connect.amazon.sqs.model.QueueName
import org.pelterex.connect.amazon.sqs.model.ReceiptHandle
import org.pelterex.connect.amazon.sqs.model.SQSMessage
import org.pelterex.connect.amazon.sqs.model.SQSMessageId
import org.pelterex.core.Uri

class SqsJsonTest {
    private val json = ConnectMoshi(KotshiSqsJsonAdapterFactory)
    /**
     * The queue URL shared by the cases; as a Uri it is written as a plain JSON string.
     */
    private val queueUrl = Uri.of("https://sqs.eu-west-1.amazonaws.com/123456789012/orders")

    @Test
    fun `create a queue with attributes and read the created queue`() {
        // attributes is a string-to-string map and is written as a JSON object with string values,
        // so 30 stays the text "30".
        val create = CreateQueue(QueueName.of("orders"), attributes = mapOf("VisibilityTimeout" to "30"))
        val text = json.asFormatString(create)
        assertEquals("""{"QueueName":"orders","Attributes":{"VisibilityTimeout":"30"}}""", text)
        assertEquals(create, json.asA(text, CreateQueue::class))
        assertEquals(CreatedQueue(queueUrl), json.asA("""{"QueueUrl":"$queueUrl"}""", CreatedQueue::class))
    }

    @Test
    fun `a received batch of two messages reads`() {
        // The first message has MD5OfBody and no attributes, and the second has the reverse, which
        // shows that each optional field reads on its own. The line break inside the raw string is
        // plain JSON whitespace, and key order in the body does not matter.
        assertEquals(
            ReceiveMessageResponse(
                listOf(
                    SQSMessage(SQSMessageId.of("m-1"), ReceiptHandle.of("h-1"), "first", "8b04d5e3775d298e78455efc5ca404d5"),
                    SQSMessage(SQSMessageId.of("m-2"), ReceiptHandle.of("h-2"), "second", attributes = mapOf("ApproximateReceiveCount" to "2"))
                )
            ),
            json.asA(
                """{"Messages":[{"MessageId":"m-1","ReceiptHandle":"h-1","MD5OfBody":"8b04d5e3775d298e78455efc5ca404d5","Body":"first"},
                {"MessageId":"m-2","ReceiptHandle":"h-2","Body":"second","Attributes":{"ApproximateReceiveCount":"2"}}]}""",
                ReceiveMessageResponse::class
            )
        )
    }

    @Test
    fun `delete a batch of messages and read which failed`() {
        // The entry's Id is a message id here, and it is written under the key Id.
        val batch = DeleteMessageBatch(queueUrl, listOf(DeleteMessageBatchEntry(SQSMessageId.of("m-1"), ReceiptHandle.of("h-1"))))
        val text = json.asFormatString(batch)
        assertEquals("""{"QueueUrl":"$queueUrl","Entries":[{"Id":"m-1","ReceiptHandle":"h-1"}]}""", text)
        assertEquals(batch, json.asA(text, DeleteMessageBatch::class))
        // The constructor takes the failed list first and the successful list second, the reverse
        // of the key order in the body.
        assertEquals(
            DeleteMessageBatchResponse(
                listOf(BatchResultErrorEntry(SQSMessageId.of("m-2"), "ReceiptHandleIsInvalid", true)),
                listOf(DeleteMessageBatchResultEntry(SQSMessageId.of("m-1")))
            ),
            json.asA(
                """{"Successful":[{"Id":"m-1"}],"Failed":[{"Id":"m-2","Code":"ReceiptHandleIsInvalid","SenderFault":true}]}""",
                DeleteMessageBatchResponse::class
            )
        )
    }

    @Test
    fun `list queues and read the page`() {
        // Only maxResults and the prefix are set, so the written text has just those two keys.
        val list = ListQueues(maxResults = 2, queueNamePrefix = "ord")
        assertEquals("""{"MaxResults":2,"QueueNamePrefix":"ord"}""", json.asFormatString(list))
        assertEquals(list, json.asA(json.asFormatString(list), ListQueues::class))
        // NextToken is the first constructor argument and the URL list the second.
        assertEquals(
            ListQueuesResponse("t-2", listOf(queueUrl)),
            json.asA("""{"QueueUrls":["$queueUrl"],"NextToken":"t-2"}""", ListQueuesResponse::class)
        )
        // A reply with no NextToken reads with the token at its constructor default and an empty
        // URL list.
        assertEquals(ListQueuesResponse(queueUrls = emptyList()), json.asA("""{"QueueUrls":[]}""", ListQueuesResponse::class))
    }

    @Test
    fun `a reply without a required field is refused`() {
        // Successful is required, so a body that has only an empty Failed list is refused.
        assertThrows<JsonDataException> { json.asA("""{"Failed":[]}""", DeleteMessageBatchResponse::class) }
    }
}
