/*
 * Produces two JSON records to a topic, then creates a consumer in a group, subscribes it, prints
 * what it consumes and deletes it. The producing client and the consumer both wrap the same
 * FakeKafkaHttpProxy, so the consumer reads from the handler that the records were sent to.
 */
package org.pelterex.example

import dev.forkhandles.result4k.valueOrNull
import org.pelterex.connect.kafka.httpproxy.FakeKafkaHttpProxy
import org.pelterex.connect.kafka.httpproxy.Http
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxy
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyConsumer
import org.pelterex.connect.kafka.httpproxy.consumeRecords
import org.pelterex.connect.kafka.httpproxy.createConsumer
import org.pelterex.connect.kafka.httpproxy.delete
import org.pelterex.connect.kafka.httpproxy.produceMessages
import org.pelterex.connect.kafka.httpproxy.subscribeToTopics
import org.pelterex.connect.kafka.httpproxy.model.AutoOffsetReset
import org.pelterex.connect.kafka.httpproxy.model.Consumer
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.connect.kafka.httpproxy.model.JsonRecord
import org.pelterex.connect.kafka.httpproxy.model.RecordFormat
import org.pelterex.connect.kafka.httpproxy.model.Records
import org.pelterex.connect.kafka.httpproxy.model.Topic

/**
 * Produces two messages through the Kafka HTTP proxy (the in-memory stand-in here) and consumes
 * them through a consumer.
 */
fun kafkaHttpProxy() {
    val http = FakeKafkaHttpProxy()
    val proxy = KafkaHttpProxy.Http(http)
    val topic = Topic.of("greetings")
    val produced = proxy.produceMessages(topic, Records.Json(listOf(JsonRecord("a", "hello"), JsonRecord("b", "world"))))
    // A failed produce prints null, since valueOrNull drops the failure.
    println("Kafka produced at offsets: ${produced.valueOrNull()?.offsets?.map { it.offset.value }}")

    val group = ConsumerGroup.of("readers")
    // The !! throws if creating the consumer fails, because nothing below can work without an
    // instance id. An earliest offset reset asks to start from the oldest records, so records
    // produced before subscribing are readable.
    val instance = proxy.createConsumer(group, Consumer(ConsumerInstanceId.of("reader-1"), RecordFormat.json, AutoOffsetReset.earliest))
        .valueOrNull()!!.instance_id
    // The consumer is addressed by group and instance id, which must match the pair the proxy just
    // created.
    val consumer = KafkaHttpProxyConsumer.Http(group, instance, http)
    // Subscribing must come before consuming; its Result is not checked.
    consumer.subscribeToTopics(listOf(topic))
    consumer.consumeRecords(RecordFormat.json).valueOrNull()?.forEach {
        println("Kafka consumed: ${it.key} -> ${it.value} (partition ${it.partition.value}, offset ${it.offset.value})")
    }
    // Deleting ends the consumer instance once reading is done.
    consumer.delete()
}
