/*
 * Turns an action into a JSON HTTP request and turns the reply back into a typed result, the two
 * steps that CloudWatch.Http runs in that order.
 */
package org.pelterex.connect.amazon.cloudwatch

import dev.forkhandles.result4k.Failure
import dev.forkhandles.result4k.Result
import dev.forkhandles.result4k.Success
import org.pelterex.connect.RemoteFailure
import org.pelterex.connect.asRemoteFailure
import org.pelterex.core.Method
import org.pelterex.core.Request
import org.pelterex.core.Response
import org.pelterex.core.Uri
import kotlin.reflect.KClass

/**
 * A CloudWatch call in the service's JSON protocol: a POST to / naming the action (the class's own
 * name) in X-Amz-Target, the action itself as the body. The reply is read as R; an action whose R
 * is Unit reads nothing.
 */
abstract class CloudWatchAction<R : Any>(private val clazz: KClass<R>) {
    /**
     * javaClass is the concrete subclass at runtime, so renaming an action class changes the
     * action name it sends.
     */
    fun toRequest() = Request(Method.POST, Uri.of("/"))
        .header("X-Amz-Target", "GraniteServiceVersion20100801." + javaClass.simpleName)
        .header("Content-Type", "application/x-amz-json-1.0")
        .body(CloudWatchMoshi.asFormatString(this))

    @Suppress("UNCHECKED_CAST")
    fun toResult(response: Response): Result<R, RemoteFailure> = when {
        // The status is checked first, so an error body becomes a RemoteFailure and is never
        // parsed as R.
        !response.status.successful -> Failure(asRemoteFailure(response))
        // The unchecked cast holds because clazz is a KClass<R>, so it can equal Unit::class only
        // when R is Unit.
        clazz == Unit::class -> Success(Unit as R)
        else -> Success(CloudWatchMoshi.asA(response.bodyString(), clazz))
    }
}
