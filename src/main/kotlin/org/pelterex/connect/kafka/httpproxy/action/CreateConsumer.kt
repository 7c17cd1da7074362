/*
 * Asks the proxy to create a consumer in a group, then reads back the new instance's id and base
 * URI.
 */
package org.pelterex.connect.kafka.httpproxy.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.kafka.httpproxy.KAFKA_V2_JSON
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyAction
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyMoshi
import org.pelterex.connect.kafka.httpproxy.model.Consumer
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.orFailure
import org.pelterex.core.Method
import org.pelterex.core.Request
import org.pelterex.core.Response
import org.pelterex.core.Uri

@PelterexConnectAction
data class CreateConsumer(
    val group: ConsumerGroup,
    val consumer: Consumer
) : KafkaHttpProxyAction<NewConsumer> {
    /**
     * Posts the consumer settings as JSON to /consumers/<group>, with the group value inserted as
     * it stands.
     */
    override fun toRequest() = Request(Method.POST, Uri.of("/consumers/${group.value}"))
        .header("Content-Type", KAFKA_V2_JSON)
        .body(KafkaHttpProxyMoshi.asFormatString(consumer))

    /**
     * The instance id in the reply is the value that later per-instance actions and the bound
     * consumer client take.
     */
    override fun toResult(response: Response) =
        response.orFailure { KafkaHttpProxyMoshi.asA(response.bodyString(), NewConsumer::class) }
}
