/*
 * Maps a requested Java type to a freshly built Kotshi adapter by comparing its raw class with
 * each known JSON model, so Moshi can read and write the proxy's requests and responses. Moshi
 * consults create for each type it needs, and a null result sends it on to its next factory. The
 * generic record adapters receive the concrete type arguments of the requested type, while the
 * other models take only the Moshi instance.
 */
package org.pelterex.connect.kafka.httpproxy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import org.pelterex.connect.kafka.httpproxy.action.KotshiNewConsumerJsonAdapter
import org.pelterex.connect.kafka.httpproxy.action.KotshiProducedMessagesJsonAdapter
import org.pelterex.connect.kafka.httpproxy.action.NewConsumer
import org.pelterex.connect.kafka.httpproxy.action.ProducedMessages
import org.pelterex.connect.kafka.httpproxy.model.AvroRecord
import org.pelterex.connect.kafka.httpproxy.model.BinaryRecord
import org.pelterex.connect.kafka.httpproxy.model.CommitOffset
import org.pelterex.connect.kafka.httpproxy.model.CommitOffsetsRequest
import org.pelterex.connect.kafka.httpproxy.model.Consumer
import org.pelterex.connect.kafka.httpproxy.model.JsonRecord
import org.pelterex.connect.kafka.httpproxy.model.KotshiAvroRecordJsonAdapter
import org.pelterex.connect.kafka.httpproxy.model.KotshiBinaryRecordJsonAdapter
import org.pelterex.connect.kafka.httpproxy.model.KotshiCommitOffsetJsonAdapter
import org.pelterex.connect.kafka.httpproxy.model.KotshiCommitOffsetsRequestJsonAdapter
import org.pelterex.connect.kafka.httpproxy.model.KotshiConsumerJsonAdapter
import org.pelterex.connect.kafka.httpproxy.model.KotshiJsonRecordJsonAdapter
import org.pelterex.connect.kafka.httpproxy.model.KotshiPartitionOffsetJsonAdapter
import org.pelterex.connect.kafka.httpproxy.model.KotshiRecords_AvroJsonAdapter
import org.pelterex.connect.kafka.httpproxy.model.KotshiRecords_BinaryJsonAdapter
import org.pelterex.connect.kafka.httpproxy.model.KotshiRecords_JsonJsonAdapter
import org.pelterex.connect.kafka.httpproxy.model.KotshiSubscriptionJsonAdapter
import org.pelterex.connect.kafka.httpproxy.model.KotshiTopicRecordJsonAdapter
import org.pelterex.connect.kafka.httpproxy.model.PartitionOffset
import org.pelterex.connect.kafka.httpproxy.model.Records
import org.pelterex.connect.kafka.httpproxy.model.Subscription
import org.pelterex.connect.kafka.httpproxy.model.TopicRecord
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.KotshiUtils.typeArgumentsOrFail

/**
 * Supplies the generated Kotshi adapters for this module's JSON types; annotated (qualified) types are left to other factories.
 */
object KotshiKafkaHttpProxyJsonAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Reduces a parameterized type such as JsonRecord<String, Int> to its class JsonRecord, so
        // the when below can match by class; a plain class comes back as itself.
        val rawType = Types.getRawType(type)
        if (annotations.isNotEmpty()) return null
        // Matching is by exact class equality, so a subclass falls to else and yields null. So
        // does the Records parent itself, since only Records.Avro, Records.Binary and Records.Json
        // are listed.
        return when (rawType) {
            NewConsumer::class.java -> KotshiNewConsumerJsonAdapter(moshi)
            ProducedMessages::class.java -> KotshiProducedMessagesJsonAdapter(moshi)
            // For AvroRecord<String, Int> the adapter gets the array [String, Int]; the <Any, Any>
            // arguments only satisfy the compiler. A raw AvroRecord with no type arguments makes
            // typeArgumentsOrFail fail instead of returning null.
            AvroRecord::class.java ->
                KotshiAvroRecordJsonAdapter<Any, Any>(moshi, type.typeArgumentsOrFail)
            // BinaryRecord's adapter declares one type parameter, so here the array carries that
            // single argument.
            BinaryRecord::class.java ->
                KotshiBinaryRecordJsonAdapter<Any>(moshi, type.typeArgumentsOrFail)
            CommitOffset::class.java -> KotshiCommitOffsetJsonAdapter(moshi)
            CommitOffsetsRequest::class.java -> KotshiCommitOffsetsRequestJsonAdapter(moshi)
            Consumer::class.java -> KotshiConsumerJsonAdapter(moshi)
            JsonRecord::class.java ->
                KotshiJsonRecordJsonAdapter<Any, Any>(moshi, type.typeArgumentsOrFail)
            PartitionOffset::class.java -> KotshiPartitionOffsetJsonAdapter(moshi)
            // Each of the three Records subtypes has its own adapter, because one entry for
            // Records would not match them.
            Records.Avro::class.java -> KotshiRecords_AvroJsonAdapter(moshi)
            Records.Binary::class.java -> KotshiRecords_BinaryJsonAdapter(moshi)
            Records.Json::class.java -> KotshiRecords_JsonJsonAdapter(moshi)
            Subscription::class.java -> KotshiSubscriptionJsonAdapter(moshi)
            TopicRecord::class.java -> KotshiTopicRecordJsonAdapter(moshi)
            else -> null
        }
    }
}
