/*
 * Posts the offsets to commit as a JSON body to the instance's offsets path. Any successful status
 * counts as done, and nothing is read from the reply.
 */
package org.pelterex.connect.kafka.httpproxy.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.kafka.httpproxy.KAFKA_V2_JSON
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyAction
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyMoshi
import org.pelterex.connect.kafka.httpproxy.instancePath
import org.pelterex.connect.kafka.httpproxy.model.CommitOffset
import org.pelterex.connect.kafka.httpproxy.model.CommitOffsetsRequest
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.connect.kafka.httpproxy.orFailure
import org.pelterex.core.Method
import org.pelterex.core.Request
import org.pelterex.core.Response
import org.pelterex.core.Uri

/**
 * Commits, for the group, the offset of the last record processed on each partition.
 */
@PelterexConnectAction
data class CommitOffsets(
    val group: ConsumerGroup,
    val instance: ConsumerInstanceId,
    val offsets: List<CommitOffset>
) : KafkaHttpProxyAction<Unit> {
    /**
     * For group g1 and instance c1 the path is /consumers/g1/instances/c1/offsets, and the offsets
     * list is wrapped in CommitOffsetsRequest before it is serialised.
     */
    override fun toRequest() = Request(Method.POST, Uri.of(instancePath(group, instance) + "/offsets"))
        .header("Content-Type", KAFKA_V2_JSON)
        .body(KafkaHttpProxyMoshi.asFormatString(CommitOffsetsRequest(offsets)))

    /**
     * The empty lambda yields Unit, so the status alone decides the outcome.
     */
    override fun toResult(response: Response) = response.orFailure { }
}
