/*
 * Implementations build the outgoing Request and turn the Response into a Result value rather than
 * returning R directly.
 */
package org.pelterex.connect.amazon.iot

import dev.forkhandles.result4k.Result
import org.pelterex.connect.RemoteFailure
import org.pelterex.core.Request
import org.pelterex.core.Response

/**
 * A call to IoT: the request that it sends, and how the reply reads.
 */
interface IotAction<R : Any> {
    fun toRequest(): Request
    /**
     * R is bounded by Any, so a success never carries null.
     */
    fun toResult(response: Response): Result<R, RemoteFailure>
}
