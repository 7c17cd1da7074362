/*
 * Declares a client with one generic invoke, where each action fixes its own reply type R, and
 * adds a factory that wires it to a request-to-response handler.
 */
package org.pelterex.connect.amazon.cloudwatch

import dev.forkhandles.result4k.Result
import org.pelterex.connect.RemoteFailure
import org.pelterex.core.HttpHandler

/**
 * The CloudWatch client: each call in CloudwatchExtensions.kt is one action sent through invoke.
 */
interface CloudWatch {
    fun <R : Any> invoke(action: CloudWatchAction<R>): Result<R, RemoteFailure>

    /**
     * The empty companion serves only as a receiver for factory extensions such as Http.
     */
    companion object
}

/**
 * Sends each action through the given handler, which reaches the CloudWatch endpoint.
 */
fun CloudWatch.Companion.Http(http: HttpHandler): CloudWatch = object : CloudWatch {
    // The same action builds the request and reads the reply, so invoke holds no protocol logic of
    // its own.
    override fun <R : Any> invoke(action: CloudWatchAction<R>) = action.toResult(http(action.toRequest()))
}
