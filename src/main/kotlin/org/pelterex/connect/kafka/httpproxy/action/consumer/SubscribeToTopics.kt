/*
 * Consumer-scoped form of the subscription action that holds only the topic list. toAction adds
 * the group and instance and builds the group-level SubscribeToTopics, imported as
 * SubscribeGroupToTopics to avoid the name clash.
 */
package org.pelterex.connect.kafka.httpproxy.action.consumer

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyConsumerAction
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.connect.kafka.httpproxy.model.Topic
import org.pelterex.connect.kafka.httpproxy.action.SubscribeToTopics as SubscribeGroupToTopics

@PelterexConnectAction
data class SubscribeToTopics(val topics: List<Topic>) : KafkaHttpProxyConsumerAction<Unit> {
    override fun toAction(group: ConsumerGroup, instance: ConsumerInstanceId) = SubscribeGroupToTopics(group, instance, topics)
}
