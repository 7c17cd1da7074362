/*
 * Posts records to a topic and reads back the partition offsets that the proxy reports for them.
 */
package org.pelterex.connect.kafka.httpproxy.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.kafka.httpproxy.KAFKA_V2_JSON
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyAction
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyMoshi
import org.pelterex.connect.kafka.httpproxy.model.Records
import org.pelterex.connect.kafka.httpproxy.model.Topic
import org.pelterex.connect.kafka.httpproxy.orFailure
import org.pelterex.core.Method
import org.pelterex.core.Request
import org.pelterex.core.Response
import org.pelterex.core.Uri

/**
 * Sends the records to the topic with the content type of their format.
 */
@PelterexConnectAction
data class ProduceMessages(
    val topic: Topic,
    val records: Records
) : KafkaHttpProxyAction<ProducedMessages> {
    /**
     * The Content-Type follows the records' own format, unlike the other actions, while Accept
     * asks for the reply in the proxy's own JSON. The topic value goes into the path unescaped.
     */
    override fun toRequest() = Request(Method.POST, Uri.of("/topics/${topic.value}"))
        .header("Content-Type", records.format.contentType)
        .header("Accept", KAFKA_V2_JSON)
        .body(KafkaHttpProxyMoshi.asFormatString(records))

    /**
     * On success the body is parsed into ProducedMessages; otherwise a RemoteFailure is returned
     * and the body is not parsed.
     */
    override fun toResult(response: Response) =
        response.orFailure { KafkaHttpProxyMoshi.asA(response.bodyString(), ProducedMessages::class) }
}
