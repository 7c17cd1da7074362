/*
 * Moshi adapter factory for the Kafka REST model classes. It matches the raw class of the
 * requested type against a fixed list and builds that class's adapter with the given Moshi. Any
 * other class, and any request that carries annotations, gets null, so Moshi goes on to its other
 * factories. Each call builds a new adapter instance.
 */
package org.pelterex.connect.kafka.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import se.ansman.kotshi.KotshiUtils.typeArgumentsOrFail

/**
 * The adapters of the requests and replies of Kafka REST, v2 and v3.
 */
object KotshiKafkaRestJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // getRawType drops the type arguments, so a request for Record<String, Any> matches
    // Record::class.java.
    val rawType = Types.getRawType(type)
    // Annotated requests are declined before the class is checked, so a qualifier on one of these
    // types bypasses these adapters.
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      org.pelterex.connect.kafka.rest.v3.action.KafkaPartition::class.java -> org.pelterex.connect.kafka.rest.v3.action.KotshiKafkaPartitionJsonAdapter(moshi)
      org.pelterex.connect.kafka.rest.v3.action.KafkaPartitionList::class.java -> org.pelterex.connect.kafka.rest.v3.action.KotshiKafkaPartitionListJsonAdapter(moshi)
      org.pelterex.connect.kafka.rest.v3.model.Metadata::class.java -> org.pelterex.connect.kafka.rest.v3.model.KotshiMetadataJsonAdapter(moshi)
      org.pelterex.connect.kafka.rest.v2.model.PartitionOffsetRequest::class.java -> org.pelterex.connect.kafka.rest.v2.model.KotshiPartitionOffsetRequestJsonAdapter(moshi)
      // Record is the one generic class here, and its key and value types come from the requested
      // type's arguments; typeArgumentsOrFail fails when Record is asked for without them.
      org.pelterex.connect.kafka.rest.v2.model.Record::class.java -> org.pelterex.connect.kafka.rest.v2.model.KotshiRecordJsonAdapter<Any, Any>(moshi, type.typeArgumentsOrFail)
      org.pelterex.connect.kafka.rest.v3.model.Relation::class.java -> org.pelterex.connect.kafka.rest.v3.model.KotshiRelationJsonAdapter(moshi)
      org.pelterex.connect.kafka.rest.v2.model.SeekOffset::class.java -> org.pelterex.connect.kafka.rest.v2.model.KotshiSeekOffsetJsonAdapter(moshi)
      org.pelterex.connect.kafka.rest.v2.model.SeekOffsetsSet::class.java -> org.pelterex.connect.kafka.rest.v2.model.KotshiSeekOffsetsSetJsonAdapter(moshi)
      org.pelterex.connect.kafka.rest.v2.model.Subscription::class.java -> org.pelterex.connect.kafka.rest.v2.model.KotshiSubscriptionJsonAdapter(moshi)
      else -> null
    }
  }
}
