/*
 * Drives KafkaHttpProxy.Http and KafkaHttpProxyConsumer.Http against the in-memory
 * FakeKafkaHttpProxy and checks the Result4k value each call returns. A consumer must be created
 * in a group and subscribed before it consumes. Each consume returns the records after its
 * position, a commit sets where the group resumes, and after a delete consuming fails with
 * NOT_FOUND. The fake holds all topic and group state, so a consumer bound directly to it sees
 * what the proxy produced.
 */
package org.pelterex.connect.kafka.httpproxy

import dev.forkhandles.result4k.Success
import dev.forkhandles.result4k.failureOrNull
import dev.forkhandles.result4k.valueOrNull
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.pelterex.connect.kafka.httpproxy.action.ProducedMessages
import org.pelterex.connect.kafka.httpproxy.model.AutoOffsetReset
import org.pelterex.connect.kafka.httpproxy.model.BinaryRecord
import org.pelterex.connect.kafka.httpproxy.model.CommitOffset
import org.pelterex.connect.kafka.httpproxy.model.Consumer
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.connect.kafka.httpproxy.model.JsonRecord
import org.pelterex.connect.kafka.httpproxy.model.Offset
import org.pelterex.connect.kafka.httpproxy.model.PartitionId
import org.pelterex.connect.kafka.httpproxy.model.PartitionOffset
import org.pelterex.connect.kafka.httpproxy.model.RecordFormat
import org.pelterex.connect.kafka.httpproxy.model.Records
import org.pelterex.connect.kafka.httpproxy.model.Topic
import org.pelterex.connect.kafka.httpproxy.model.TopicRecord
import org.pelterex.connect.model.Base64Blob
import org.pelterex.core.Status

class KafkaHttpProxyTest {
    /**
     * One fake is shared by proxy and by the bound consumers built in the tests, so they all see
     * the same topics and commits.
     */
    private val fake = FakeKafkaHttpProxy()
    private val proxy = KafkaHttpProxy.Http(fake)
    private val topic = Topic.of("orders")
    private val group = ConsumerGroup.of("billing")

    /**
     * Produces each value as a JSON record with a null key and no partition; in these tests the
     * records land on partition 0, at offsets counting from 0.
     */
    private fun produce(vararg values: String) =
        proxy.produceMessages(topic, Records.Json(values.map { JsonRecord(null, it) }))

    /**
     * Pairs each record's value with its offset as a Long, the form the assertions compare.
     */
    private fun Array<TopicRecord>.values() = map { it.value to it.offset.value }

    @Test
    fun `produce JSON and binary records, with the offsets they got`() {
        // A separate fake with two partitions, so records can go to partition 1 while others go to
        // 0.
        val proxy = KafkaHttpProxy.Http(FakeKafkaHttpProxy(partitionsPerTopic = 2))
        // Two records sent to partition 1 get offsets 0 and 1. The binary record with no partition
        // then goes to partition 0 at offset 0, so offsets count per partition.
        assertEquals(
            Success(ProducedMessages(listOf(PartitionOffset(PartitionId.of(1), Offset.of(0)), PartitionOffset(PartitionId.of(1), Offset.of(1))))),
            proxy.produceMessages(topic, Records.Json(listOf(
                JsonRecord("k", mapOf("total" to "12"), PartitionId.of(1)), JsonRecord("k", "second", PartitionId.of(1))
            )))
        )
        assertEquals(
            Success(ProducedMessages(listOf(PartitionOffset(PartitionId.of(0), Offset.of(0))))),
            proxy.produceMessages(topic, Records.Binary(listOf(BinaryRecord(null, Base64Blob.of("aGk=")))))
        )
        val consumer = ConsumerInstanceId.of("reader")
        proxy.createConsumer(group, Consumer(consumer, RecordFormat.json, AutoOffsetReset.earliest))
        proxy.subscribeToTopics(group, consumer, listOf(topic))
        // Consumed as JSON, the binary record's value comes back as its base64 text. The results
        // are compared as a set, so the order across partitions is not checked.
        assertEquals(
            setOf(Triple("k", mapOf("total" to "12"), 1), Triple("k", "second", 1), Triple(null, "aGk=", 0)),
            proxy.consumeRecords(group, consumer, RecordFormat.json).valueOrNull()!!.map { Triple(it.key, it.value, it.partition.value) }.toSet()
        )
    }

    @Test
    fun `consume what was produced, commit, then only newer records, until the consumer is deleted`() {
        produce("one", "two")
        val instance = ConsumerInstanceId.of("first")
        assertEquals(instance, proxy.createConsumer(group, Consumer(instance, RecordFormat.json, AutoOffsetReset.earliest)).valueOrNull()!!.instance_id)
        assertEquals(Success(Unit), proxy.subscribeToTopics(group, instance, listOf(topic)))
        assertEquals(listOf("one" to 0L, "two" to 1L), proxy.consumeRecords(group, instance, RecordFormat.json).valueOrNull()!!.values())
        // The consumer's own position is already past offset 1, so the next read returns only
        // "three" at offset 2.
        assertEquals(Success(Unit), proxy.commitOffsets(group, instance, listOf(CommitOffset(topic, PartitionId.of(0), Offset.of(1)))))
        produce("three")
        assertEquals(listOf("three" to 2L), proxy.consumeRecords(group, instance, RecordFormat.json).valueOrNull()!!.values())
        assertEquals(Success(Unit), proxy.deleteConsumer(group, instance))
        // After delete, consuming fails with NOT_FOUND rather than returning an empty list.
        assertEquals(Status.NOT_FOUND, proxy.consumeRecords(group, instance, RecordFormat.json).failureOrNull()!!.status)
    }

    @Test
    fun `a bound consumer resumes after its group's commit, and after delete is refused`() {
        produce("one", "two")
        val (first, second) = listOf("first", "second").map(ConsumerInstanceId::of)
        proxy.createConsumer(group, Consumer(first, RecordFormat.json, AutoOffsetReset.earliest))
        // The bound consumer keeps its group and instance, so its calls take neither; it is built
        // on the fake directly, not on proxy.
        val consumer = KafkaHttpProxyConsumer.Http(group, first, fake)
        consumer.subscribeToTopics(listOf(topic))
        assertEquals(listOf("one" to 0L, "two" to 1L), consumer.consumeRecords(RecordFormat.json).valueOrNull()!!.values())
        // Commits offset 0 for the group, which the second consumer below relies on.
        assertEquals(Success(Unit), consumer.commitOffsets(listOf(CommitOffset(topic, PartitionId.of(0), Offset.of(0)))))
        assertEquals(Success(Unit), consumer.delete())
        assertEquals(Status.NOT_FOUND, consumer.consumeRecords(RecordFormat.json).failureOrNull()!!.status)

        proxy.createConsumer(group, Consumer(second, RecordFormat.json, AutoOffsetReset.earliest))
        val next = KafkaHttpProxyConsumer.Http(group, second, fake)
        next.subscribeToTopics(listOf(topic))
        // A new instance in the same group resumes after the group's committed offset 0, so it
        // reads only "two" at offset 1 despite its earliest reset.
        assertEquals(listOf("two" to 1L), next.consumeRecords(RecordFormat.json).valueOrNull()!!.values())
    }

    @Test
    fun `a consumer that names no offset reset starts at the latest record`() {
        produce("old")
        val instance = ConsumerInstanceId.of("late")
        // With no AutoOffsetReset given, the consumer starts after the last record, so "old" is
        // skipped and the first read is empty. "new", at offset 1, arrives on the next read.
        proxy.createConsumer(group, Consumer(instance, RecordFormat.json))
        proxy.subscribeToTopics(group, instance, listOf(topic))
        assertEquals(emptyList<Any>(), proxy.consumeRecords(group, instance, RecordFormat.json).valueOrNull()!!.values())
        produce("new")
        assertEquals(listOf("new" to 1L), proxy.consumeRecords(group, instance, RecordFormat.json).valueOrNull()!!.values())
    }
}
