/*
 * Commits offsets for a consumer without naming the group or instance itself. toAction is given
 * both and builds the group-level CommitOffsets action, imported as CommitGroupOffsets because the
 * two classes share a name.
 */
package org.pelterex.connect.kafka.httpproxy.action.consumer

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyConsumerAction
import org.pelterex.connect.kafka.httpproxy.model.CommitOffset
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.connect.kafka.httpproxy.action.CommitOffsets as CommitGroupOffsets

@PelterexConnectAction
data class CommitOffsets(val offsets: List<CommitOffset>) : KafkaHttpProxyConsumerAction<Unit> {
    /**
     * The offsets list is passed on as it is, and an empty list still yields an action.
     */
    override fun toAction(group: ConsumerGroup, instance: ConsumerInstanceId) = CommitGroupOffsets(group, instance, offsets)
}
