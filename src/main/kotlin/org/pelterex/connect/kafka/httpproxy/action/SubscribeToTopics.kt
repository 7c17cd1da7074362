/*
 * Builds the HTTP request that subscribes one consumer instance of a group to a list of topics,
 * and turns the reply into a Unit result. toRequest posts to the instance's path with
 * "/subscription" appended. It labels the body with the KAFKA_V2_JSON content type and serializes
 * the topics, wrapped in a Subscription, through KafkaHttpProxyMoshi.
 */
package org.pelterex.connect.kafka.httpproxy.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.kafka.httpproxy.KAFKA_V2_JSON
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyAction
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyMoshi
import org.pelterex.connect.kafka.httpproxy.instancePath
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.connect.kafka.httpproxy.model.Subscription
import org.pelterex.connect.kafka.httpproxy.model.Topic
import org.pelterex.connect.kafka.httpproxy.orFailure
import org.pelterex.core.Method
import org.pelterex.core.Request
import org.pelterex.core.Response
import org.pelterex.core.Uri

@PelterexConnectAction
data class SubscribeToTopics(
    val group: ConsumerGroup,
    val instance: ConsumerInstanceId,
    val topics: List<Topic>
) : KafkaHttpProxyAction<Unit> {
    /**
     * Wrapping the list in Subscription makes the body an object that holds the topics, not a bare
     * array.
     */
    override fun toRequest() = Request(Method.POST, Uri.of(instancePath(group, instance) + "/subscription"))
        .header("Content-Type", KAFKA_V2_JSON)
        .body(KafkaHttpProxyMoshi.asFormatString(Subscription(topics)))

    /**
     * The block given to orFailure ignores the response and yields Unit; what counts as a failure
     * is decided inside orFailure.
     */
    override fun toResult(response: Response) = response.orFailure { }
}
