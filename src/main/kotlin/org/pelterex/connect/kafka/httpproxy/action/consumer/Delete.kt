/*
 * A single stateless object that deletes a consumer instance: toAction turns the group and
 * instance it is given into a DeleteConsumer action with a Unit result.
 */
package org.pelterex.connect.kafka.httpproxy.action.consumer

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyConsumerAction
import org.pelterex.connect.kafka.httpproxy.action.DeleteConsumer
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId

@PelterexConnectAction
object Delete : KafkaHttpProxyConsumerAction<Unit> {
    override fun toAction(group: ConsumerGroup, instance: ConsumerInstanceId) = DeleteConsumer(group, instance)
}
