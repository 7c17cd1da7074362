/*
 * Sets out the two-step contract that every proxy action follows, plus shared helpers that build a
 * consumer instance's path and turn a response into a result by its status.
 */
package org.pelterex.connect.kafka.httpproxy

import dev.forkhandles.result4k.Failure
import dev.forkhandles.result4k.Result
import dev.forkhandles.result4k.Success
import org.pelterex.connect.RemoteFailure
import org.pelterex.connect.asRemoteFailure
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.core.Request
import org.pelterex.core.Response

/**
 * A call to the proxy's REST API v2: the request it sends and how it reads the reply.
 */
interface KafkaHttpProxyAction<R> {
    fun toRequest(): Request
    fun toResult(response: Response): Result<R, RemoteFailure>
}

/**
 * The content type of the proxy's own JSON, for bodies and replies that hold no records.
 */
internal const val KAFKA_V2_JSON = "application/vnd.kafka.v2+json"

/**
 * For group g1 and instance c1 this returns /consumers/g1/instances/c1, with both values inserted
 * unescaped.
 */
internal fun instancePath(group: ConsumerGroup, instance: ConsumerInstanceId) =
    "/consumers/${group.value}/instances/${instance.value}"

/**
 * The result lambda runs only when the status is successful, so a body is parsed only in that
 * case; any other status becomes a RemoteFailure built from the response.
 */
internal fun <R> Response.orFailure(result: () -> R): Result<R, RemoteFailure> =
    if (status.successful) Success(result()) else Failure(asRemoteFailure(this))
