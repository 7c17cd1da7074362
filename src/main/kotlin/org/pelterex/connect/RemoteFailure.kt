/*
 * Records a refused call's status and body text; asRemoteFailure builds one straight from a
 * response.
 */
package org.pelterex.connect

import org.pelterex.core.Response
import org.pelterex.core.Status

/**
 * A call that the remote service refused: its status and the body it sent back.
 */
data class RemoteFailure(val status: Status, val message: String?)

fun asRemoteFailure(response: Response) = RemoteFailure(response.status, response.bodyString())
