/*
 * Request pairing a resource ARN with a list of Tag objects. Both fields are required, and an
 * empty tag list is not rejected here.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.amazon.cloudwatch.CloudWatchAction
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.Tag

@PelterexConnectAction
data class TagResource(
    val resourceARN: ARN,
    val tags: List<Tag>
) : CloudWatchAction<Unit>(Unit::class)
