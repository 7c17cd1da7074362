/*
 * Tells Moshi which adapter serialises each SQS request, reply and model type. Moshi calls create
 * for each type it needs. The factory matches the raw class against a fixed list and builds an
 * adapter, passing in the Moshi instance so that adapter can look up adapters for its own field
 * types. If nothing matches, it returns null so Moshi tries its other factories.
 */
package org.pelterex.connect.amazon.sqs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of SQS.
 */
object KotshiSqsJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // Reducing the type to its raw class lets a parameterised type match on its class alone; a
    // plain class maps to itself.
    val rawType = Types.getRawType(type)
    // A qualifier annotation asks for a custom form, so none of these adapters applies and Moshi
    // must look elsewhere.
    if (annotations.isNotEmpty()) return null
    // The factory keeps no state, and each matching call builds a new adapter instance. A type not
    // listed here, such as String or a List, falls to else and gets null.
    return when (rawType) {
      org.pelterex.connect.amazon.sqs.model.BatchResultErrorEntry::class.java -> org.pelterex.connect.amazon.sqs.model.KotshiBatchResultErrorEntryJsonAdapter(moshi)
      org.pelterex.connect.amazon.sqs.action.CreateQueue::class.java -> org.pelterex.connect.amazon.sqs.action.KotshiCreateQueueJsonAdapter(moshi)
      org.pelterex.connect.amazon.sqs.action.CreatedQueue::class.java -> org.pelterex.connect.amazon.sqs.action.KotshiCreatedQueueJsonAdapter(moshi)
      org.pelterex.connect.amazon.sqs.action.DeleteMessageBatchEntry::class.java -> org.pelterex.connect.amazon.sqs.action.KotshiDeleteMessageBatchEntryJsonAdapter(moshi)
      org.pelterex.connect.amazon.sqs.action.DeleteMessageBatch::class.java -> org.pelterex.connect.amazon.sqs.action.KotshiDeleteMessageBatchJsonAdapter(moshi)
      org.pelterex.connect.amazon.sqs.action.DeleteMessageBatchResponse::class.java -> org.pelterex.connect.amazon.sqs.action.KotshiDeleteMessageBatchResponseJsonAdapter(moshi)
      org.pelterex.connect.amazon.sqs.action.DeleteMessageBatchResultEntry::class.java -> org.pelterex.connect.amazon.sqs.action.KotshiDeleteMessageBatchResultEntryJsonAdapter(moshi)
      org.pelterex.connect.amazon.sqs.action.DeleteMessageData::class.java -> org.pelterex.connect.amazon.sqs.action.KotshiDeleteMessageDataJsonAdapter(moshi)
      org.pelterex.connect.amazon.sqs.action.DeleteMessage::class.java -> org.pelterex.connect.amazon.sqs.action.KotshiDeleteMessageJsonAdapter(moshi)
      org.pelterex.connect.amazon.sqs.action.DeleteQueue::class.java -> org.pelterex.connect.amazon.sqs.action.KotshiDeleteQueueJsonAdapter(moshi)
      org.pelterex.connect.amazon.sqs.action.GetQueueAttributes::class.java -> org.pelterex.connect.amazon.sqs.action.KotshiGetQueueAttributesJsonAdapter(moshi)
      // Unlike the others, the ListQueues adapter is built without the Moshi instance.
      org.pelterex.connect.amazon.sqs.action.ListQueues::class.java -> org.pelterex.connect.amazon.sqs.action.KotshiListQueuesJsonAdapter()
      org.pelterex.connect.amazon.sqs.action.ListQueuesResponse::class.java -> org.pelterex.connect.amazon.sqs.action.KotshiListQueuesResponseJsonAdapter(moshi)
      org.pelterex.connect.amazon.sqs.action.QueueAttributes::class.java -> org.pelterex.connect.amazon.sqs.action.KotshiQueueAttributesJsonAdapter(moshi)
      org.pelterex.connect.amazon.sqs.action.ReceiveMessageResponse::class.java -> org.pelterex.connect.amazon.sqs.action.KotshiReceiveMessageResponseJsonAdapter(moshi)
      org.pelterex.connect.amazon.sqs.model.SQSMessage::class.java -> org.pelterex.connect.amazon.sqs.model.KotshiSQSMessageJsonAdapter(moshi)
      else -> null
    }
  }
}
