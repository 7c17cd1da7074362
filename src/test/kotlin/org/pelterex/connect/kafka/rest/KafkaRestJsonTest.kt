/*
 * Checks the REST proxy JSON adapters from KotshiKafkaRestJsonAdapterFactory. v2 seek offsets
 * write to the expected body and read back equal, and a v3 partition list reads into
 * KafkaPartitionList with its Metadata and Relation links. A partition missing a required link
 * throws, with a message that names the link.
 */
package org.pelterex.connect.kafka.rest

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.kafka.rest.model.Offset
import org.pelterex.connect.kafka.rest.model.PartitionId
import org.pelterex.connect.kafka.rest.model.Topic
import org.pelterex.connect.kafka.rest.v2.model.SeekOffset
import org.pelterex.connect.kafka.rest.v2.model.SeekOffsetsSet
import org.pelterex.connect.kafka.rest.v3.action.KafkaPartition
import org.pelterex.connect.kafka.rest.v3.action.KafkaPartitionList
import org.pelterex.connect.kafka.rest.v3.model.ClusterId
import org.pelterex.connect.kafka.rest.v3.model.Metadata
import org.pelterex.connect.kafka.rest.v3.model.Relation
import org.pelterex.core.Uri

class KafkaRestJsonTest {
    private val json = ConnectMoshi(KotshiKafkaRestJsonAdapterFactory)
    /**
     * The partitions URL that every link in the reply is built from; each expected Uri is derived
     * from it in the same way.
     */
    private val base = "http://rest:8082/v3/clusters/c1/topics/orders/partitions"

    @Test
    fun `v2 seek offsets to the JSON the service takes and back`() {
        val seek = SeekOffsetsSet(listOf(SeekOffset(Topic.of("orders"), PartitionId.of(1), Offset.of(42))))
        val text = json.asFormatString(seek)
        assertEquals("""{"offsets":[{"topic":"orders","partition":1,"offset":42}]}""", text)
        assertEquals(seek, json.asA(text, SeekOffsetsSet::class))
    }

    @Test
    fun `v3 partition list reads`() {
        // trimMargin strips the leading whitespace and the | markers so the text is valid JSON.
        // The list's metadata has a null next and no resource_name, so the expected Metadata gives
        // only self.
        val reply = """{"kind":"KafkaPartitionList","metadata":{"self":"$base","next":null},"data":[{"kind":"KafkaPartition",
            |"metadata":{"self":"$base/0","resource_name":"crn:///kafka=c1/topic=orders/partition=0"},"cluster_id":"c1",
            |"topic_name":"orders","partition_id":0,"leader":{"related":"$base/0/replicas/1"},
            |"replicas":{"related":"$base/0/replicas"},"reassignment":{"related":"$base/0/reassignment"}}]}""".trimMargin()
        // KafkaPartition takes its values in constructor order (cluster, metadata, topic,
        // partition, leader, replicas, reassignment), not in the JSON's key order. The kind fields
        // have no counterpart.
        assertEquals(
            KafkaPartitionList(
                listOf(KafkaPartition(
                    ClusterId.of("c1"), Metadata(Uri.of("$base/0"), "crn:///kafka=c1/topic=orders/partition=0"), Topic.of("orders"),
                    PartitionId.of(0), Relation(Uri.of("$base/0/replicas/1")), Relation(Uri.of("$base/0/replicas")),
                    Relation(Uri.of("$base/0/reassignment"))
                )),
                Metadata(Uri.of(base))
            ),
            json.asA(reply, KafkaPartitionList::class)
        )
    }

    @Test
    fun `a partition without its leader is refused`() {
        val error = assertThrows<JsonDataException> {
            json.asA("""{"cluster_id":"c1","metadata":{"self":"$base/0"},"topic_name":"orders","partition_id":0,
                |"replicas":{"related":"$base/0/replicas"},"reassignment":{"related":"$base/0/reassignment"}}""".trimMargin(), KafkaPartition::class)
        }
        // The message names the null property and the JSON path, where $ is the root object.
        assertEquals("The following properties were null: leader (at path $)", error.message)
    }
}
