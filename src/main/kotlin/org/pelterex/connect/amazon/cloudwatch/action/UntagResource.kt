/*
 * Request pairing a resource ARN with tag keys as plain strings, where TagResource carries whole
 * Tag objects.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.amazon.cloudwatch.CloudWatchAction
import org.pelterex.connect.amazon.core.model.ARN

@PelterexConnectAction
data class UntagResource(
    val resourceARN: ARN,
    val tagKeys: List<String>
) : CloudWatchAction<Unit>(Unit::class)
