/*
 * Builds a GET on the instance's records path, with an optional timeout query and an Accept header
 * taken from the record format. On success it parses the body as an array of topic records.
 */
package org.pelterex.connect.kafka.httpproxy.action

import java.time.Duration
import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyAction
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyMoshi
import org.pelterex.connect.kafka.httpproxy.instancePath
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.connect.kafka.httpproxy.model.RecordFormat
import org.pelterex.connect.kafka.httpproxy.model.TopicRecord
import org.pelterex.connect.kafka.httpproxy.orFailure
import org.pelterex.core.Method
import org.pelterex.core.Request
import org.pelterex.core.Response
import org.pelterex.core.Uri

/**
 * Fetches the records after the instance's position on the topics it subscribes to, in the given
 * format. The timeout goes in milliseconds; without one the proxy's own applies.
 */
@PelterexConnectAction
data class ConsumeRecords(
    val group: ConsumerGroup,
    val instance: ConsumerInstanceId,
    val format: RecordFormat,
    val timeout: Duration? = null
) : KafkaHttpProxyAction<Array<TopicRecord>> {
    /**
     * A timeout of 2.5 seconds becomes timeout=2500, because toMillis drops any part smaller than
     * a millisecond. Without a timeout, the request carries no timeout query at all.
     */
    override fun toRequest() = Request(Method.GET, Uri.of(instancePath(group, instance) + "/records"))
        .let { request -> timeout?.let { request.query("timeout", it.toMillis().toString()) } ?: request }
        .header("Accept", format.contentType)

    /**
     * The body is read into an array of records rather than a list, and only when the status is
     * successful.
     */
    override fun toResult(response: Response) =
        response.orFailure { KafkaHttpProxyMoshi.asA(response.bodyString(), Array<TopicRecord>::class) }
}
