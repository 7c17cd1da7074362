/*
 * Mirrors the proxy extensions for a KafkaHttpProxyConsumer. Each call builds an action from the
 * consumer subpackage holding only per-call data, with no group or instance arguments, and returns
 * whatever invoke yields.
 */
package org.pelterex.connect.kafka.httpproxy

import dev.forkhandles.result4k.Result
import java.time.Duration
import org.pelterex.connect.RemoteFailure
import org.pelterex.connect.kafka.httpproxy.action.consumer.CommitOffsets
import org.pelterex.connect.kafka.httpproxy.action.consumer.ConsumeRecords
import org.pelterex.connect.kafka.httpproxy.action.consumer.Delete
import org.pelterex.connect.kafka.httpproxy.action.consumer.SubscribeToTopics
import org.pelterex.connect.kafka.httpproxy.model.CommitOffset
import org.pelterex.connect.kafka.httpproxy.model.RecordFormat
import org.pelterex.connect.kafka.httpproxy.model.Topic
import org.pelterex.connect.kafka.httpproxy.model.TopicRecord

fun KafkaHttpProxyConsumer.commitOffsets(offsets: List<CommitOffset>): Result<Unit, RemoteFailure> =
    invoke(CommitOffsets(offsets))

/**
 * Omitting timeout sends null through to ConsumeRecords.
 */
fun KafkaHttpProxyConsumer.consumeRecords(
    format: RecordFormat,
    timeout: Duration? = null
): Result<Array<TopicRecord>, RemoteFailure> =
    invoke(ConsumeRecords(format, timeout))

/**
 * Delete is passed as an object, not constructed, since it carries no data.
 */
fun KafkaHttpProxyConsumer.delete(): Result<Unit, RemoteFailure> = invoke(Delete)

fun KafkaHttpProxyConsumer.subscribeToTopics(topics: List<Topic>): Result<Unit, RemoteFailure> =
    invoke(SubscribeToTopics(topics))
