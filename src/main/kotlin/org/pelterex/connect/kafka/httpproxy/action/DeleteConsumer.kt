/*
 * Removes a consumer instance from its group by sending DELETE to the instance path, and succeeds
 * on any successful status.
 */
package org.pelterex.connect.kafka.httpproxy.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.kafka.httpproxy.KAFKA_V2_JSON
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyAction
import org.pelterex.connect.kafka.httpproxy.instancePath
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.connect.kafka.httpproxy.orFailure
import org.pelterex.core.Method
import org.pelterex.core.Request
import org.pelterex.core.Response
import org.pelterex.core.Uri

@PelterexConnectAction
data class DeleteConsumer(
    val group: ConsumerGroup,
    val instance: ConsumerInstanceId
) : KafkaHttpProxyAction<Unit> {
    /**
     * No body is sent, but the Content-Type header is still set to the proxy's JSON type.
     */
    override fun toRequest() = Request(Method.DELETE, Uri.of(instancePath(group, instance)))
        .header("Content-Type", KAFKA_V2_JSON)

    /**
     * Nothing is read from the reply, so the status alone decides the outcome.
     */
    override fun toResult(response: Response) = response.orFailure { }
}
