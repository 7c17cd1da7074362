/*
 * Runs a proxy action over HTTP. The action builds the request, the given handler sends it, and
 * the action then reads the response into either its result or a RemoteFailure.
 */
package org.pelterex.connect.kafka.httpproxy

import dev.forkhandles.result4k.Result
import org.pelterex.connect.RemoteFailure
import org.pelterex.core.HttpHandler

interface KafkaHttpProxy {
    operator fun <R> invoke(action: KafkaHttpProxyAction<R>): Result<R, RemoteFailure>

    companion object
}

fun KafkaHttpProxy.Companion.Http(http: HttpHandler) = object : KafkaHttpProxy {
    override fun <R> invoke(action: KafkaHttpProxyAction<R>) = action.toResult(http(action.toRequest()))
}
