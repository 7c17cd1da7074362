// Stand-in for a Kafka HTTP proxy, which can't be reached here: an in-memory HttpHandler (see FakeKafkaHttpProxy below).
package org.pelterex.connect.kafka.httpproxy

import org.pelterex.connect.kafka.httpproxy.action.NewConsumer
import org.pelterex.connect.kafka.httpproxy.action.ProducedMessages
import org.pelterex.connect.kafka.httpproxy.model.AutoOffsetReset
import org.pelterex.connect.kafka.httpproxy.model.CommitOffsetsRequest
import org.pelterex.connect.kafka.httpproxy.model.Consumer
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.connect.kafka.httpproxy.model.Offset
import org.pelterex.connect.kafka.httpproxy.model.PartitionId
import org.pelterex.connect.kafka.httpproxy.model.PartitionOffset
import org.pelterex.connect.kafka.httpproxy.model.RecordFormat
import org.pelterex.connect.kafka.httpproxy.model.Records
import org.pelterex.connect.kafka.httpproxy.model.Subscription
import org.pelterex.connect.kafka.httpproxy.model.Topic
import org.pelterex.connect.kafka.httpproxy.model.TopicRecord
import org.pelterex.core.HttpHandler
import org.pelterex.core.Method.DELETE
import org.pelterex.core.Method.GET
import org.pelterex.core.Method.POST
import org.pelterex.core.Request
import org.pelterex.core.Response
import org.pelterex.core.Status
import org.pelterex.core.Uri

/**
 * Stand-in for a Kafka HTTP proxy (its REST API v2), for tests and the example: an HttpHandler that
 * keeps topics (partitions of records at their offsets), consumer groups with their instances,
 * subscriptions, positions and committed offsets in memory, and answers from them. A topic is made
 * on its first produce, with partitionsPerTopic partitions. Records are kept as the JSON values
 * that were produced and handed back as they are, whatever the format asked.
 */
class FakeKafkaHttpProxy(private val partitionsPerTopic: Int = 1) : HttpHandler {
    private class Stored(val key: Any?, val value: Any?)

    private class Instance(val consumer: Consumer) {
        var topics = emptyList<Topic>()
        val positions = mutableMapOf<Pair<Topic, Int>, Long>()
    }

    private val topics = mutableMapOf<Topic, List<MutableList<Stored>>>()
    private val groups = mutableMapOf<ConsumerGroup, MutableMap<ConsumerInstanceId, Instance>>()
    private val committed = mutableMapOf<ConsumerGroup, MutableMap<Pair<Topic, Int>, Long>>()
    private var nextPartition = 0

    @Synchronized
    override fun invoke(request: Request): Response {
        val path = request.uri.path.split("/").drop(1)
        return when {
            request.method == POST && path.size == 2 && path[0] == "topics" -> produce(Topic.of(path[1]), request)
            request.method == POST && path.size == 2 && path[0] == "consumers" -> create(ConsumerGroup.of(path[1]), request)
            path.size in 4..5 && path[0] == "consumers" && path[2] == "instances" -> {
                val group = ConsumerGroup.of(path[1])
                val instance = groups[group]?.get(ConsumerInstanceId.of(path[3]))
                    ?: return error(Status.NOT_FOUND, 40403, "Consumer instance not found.")
                when (request.method to path.getOrNull(4)) {
                    DELETE to null -> noContent { groups.getValue(group).remove(ConsumerInstanceId.of(path[3])) }
                    // Only the topics list is read, whereas the proxy's subscription can carry a
                    // topic_pattern instead.
                    POST to "subscription" -> noContent { instance.topics = read(request, Subscription::class).topics }
                    // All pending records come back in one response, because the proxy's timeout
                    // and max_bytes query parameters are not read.
                    GET to "records" -> ok(consume(group, instance))
                    POST to "offsets" -> noContent {
                        read(request, CommitOffsetsRequest::class).offsets.forEach {
                            // A commit names the last record processed: the group resumes after it.
                            committed.getOrPut(group, ::mutableMapOf)[it.topic to it.partition.value] = it.offset.value + 1
                        }
                    }
                    else -> error(Status.NOT_FOUND, 404, "HTTP 404 Not Found")
                }
            }
            else -> error(Status.NOT_FOUND, 404, "HTTP 404 Not Found")
        }
    }

    private fun produce(topic: Topic, request: Request): Response {
        val records = when (request.header("Content-Type")) {
            RecordFormat.json.contentType -> read(request, Records.Json::class).records.map { Triple(it.partition, it.key, it.value) }
            RecordFormat.avro.contentType -> read(request, Records.Avro::class).records.map { Triple(it.partition, it.key, it.value) }
            RecordFormat.binary.contentType -> read(request, Records.Binary::class).records.map { Triple(it.partition, it.key, it.value.value) }
            else -> return error(Status(415), 415, "HTTP 415 Unsupported Media Type")
        }
        val partitions = topics.getOrPut(topic) { List(partitionsPerTopic) { mutableListOf() } }
        if (records.any { (partition) -> partition != null && partition.value !in partitions.indices })
            return error(Status.NOT_FOUND, 40402, "Partition not found.")
        val offsets = records.map { (partition, key, value) ->
            val index = partition?.value ?: (key?.hashCode() ?: nextPartition++).mod(partitions.size)
            partitions[index] += Stored(key, value)
            PartitionOffset(PartitionId.of(index), Offset.of(partitions[index].size - 1L))
        }
        return ok(ProducedMessages(offsets))
    }

    private fun create(group: ConsumerGroup, request: Request): Response {
        val consumer = read(request, Consumer::class)
        val instances = groups.getOrPut(group, ::mutableMapOf)
        if (consumer.name in instances) return error(Status(409), 40902, "Consumer with specified consumer ID already exists in the specified consumer group.")
        instances[consumer.name] = Instance(consumer)
        return ok(NewConsumer(consumer.name, Uri.of("/consumers/${group.value}/instances/${consumer.name.value}")))
    }

    /**
     * A partition read for the first time starts at the group's committed offset, else where the
     * consumer's auto.offset.reset says (latest when it says nothing).
     */
    private fun consume(group: ConsumerGroup, instance: Instance) = instance.topics.flatMap { topic ->
        topics[topic].orEmpty().flatMapIndexed { index, partition ->
            val start = instance.positions[topic to index] ?: committed[group]?.get(topic to index)
                ?: if (instance.consumer.autoOffsetReset == AutoOffsetReset.earliest) 0L else partition.size.toLong()
            // Each instance keeps its own positions over every partition of its topics, whereas
            // Kafka shares a group's partitions out among its members, so two instances in one
            // group both receive each record here.
            instance.positions[topic to index] = partition.size.toLong()
            (start until partition.size).map {
                val record = partition[it.toInt()]
                TopicRecord(topic, record.key, record.value, PartitionId.of(index), Offset.of(it))
            }
        }
    }.toTypedArray()

    private fun <T : Any> read(request: Request, type: kotlin.reflect.KClass<T>) = KafkaHttpProxyMoshi.asA(request.body, type)

    private fun ok(body: Any) = Response(Status.OK, KafkaHttpProxyMoshi.asFormatString(body))

    private fun noContent(change: () -> Unit) = change().let { Response(Status(204)) }

    private fun error(status: Status, code: Int, message: String) =
        Response(status, """{"error_code":$code,"message":"$message"}""")
}
