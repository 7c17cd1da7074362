/*
 * Gives KafkaHttpProxy one extension function per operation. Each function packs its arguments
 * into an action object, hands it to the proxy's invoke and returns that Result unchanged. The
 * consumer-side calls all take a ConsumerGroup and a ConsumerInstanceId. createConsumer takes the
 * group plus a Consumer, and produceMessages takes only a topic and records.
 */
package org.pelterex.connect.kafka.httpproxy

import dev.forkhandles.result4k.Result
import java.time.Duration
import org.pelterex.connect.RemoteFailure
import org.pelterex.connect.kafka.httpproxy.action.CommitOffsets
import org.pelterex.connect.kafka.httpproxy.action.ConsumeRecords
import org.pelterex.connect.kafka.httpproxy.action.CreateConsumer
import org.pelterex.connect.kafka.httpproxy.action.DeleteConsumer
import org.pelterex.connect.kafka.httpproxy.action.NewConsumer
import org.pelterex.connect.kafka.httpproxy.action.ProduceMessages
import org.pelterex.connect.kafka.httpproxy.action.ProducedMessages
import org.pelterex.connect.kafka.httpproxy.action.SubscribeToTopics
import org.pelterex.connect.kafka.httpproxy.model.CommitOffset
import org.pelterex.connect.kafka.httpproxy.model.Consumer
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.connect.kafka.httpproxy.model.RecordFormat
import org.pelterex.connect.kafka.httpproxy.model.Records
import org.pelterex.connect.kafka.httpproxy.model.Topic
import org.pelterex.connect.kafka.httpproxy.model.TopicRecord

/**
 * The offsets list goes into CommitOffsets as given; an empty list is not checked here.
 */
fun KafkaHttpProxy.commitOffsets(
    group: ConsumerGroup,
    instance: ConsumerInstanceId,
    offsets: List<CommitOffset>
): Result<Unit, RemoteFailure> =
    invoke(CommitOffsets(group, instance, offsets))

/**
 * timeout defaults to null and is passed through untouched, so what a missing timeout means is
 * decided by ConsumeRecords and invoke.
 */
fun KafkaHttpProxy.consumeRecords(
    group: ConsumerGroup,
    instance: ConsumerInstanceId,
    format: RecordFormat,
    timeout: Duration? = null
): Result<Array<TopicRecord>, RemoteFailure> = invoke(ConsumeRecords(group, instance, format, timeout))

/**
 * On success the Result carries the NewConsumer built by the action rather than Unit.
 */
fun KafkaHttpProxy.createConsumer(group: ConsumerGroup, consumer: Consumer): Result<NewConsumer, RemoteFailure> =
    invoke(CreateConsumer(group, consumer))

fun KafkaHttpProxy.deleteConsumer(group: ConsumerGroup, instance: ConsumerInstanceId): Result<Unit, RemoteFailure> =
    invoke(DeleteConsumer(group, instance))

fun KafkaHttpProxy.produceMessages(topic: Topic, records: Records): Result<ProducedMessages, RemoteFailure> =
    invoke(ProduceMessages(topic, records))

/**
 * Topics are passed in the order given; duplicates are not removed here.
 */
fun KafkaHttpProxy.subscribeToTopics(
    group: ConsumerGroup,
    instance: ConsumerInstanceId,
    topics: List<Topic>
): Result<Unit, RemoteFailure> =
    invoke(SubscribeToTopics(group, instance, topics))
