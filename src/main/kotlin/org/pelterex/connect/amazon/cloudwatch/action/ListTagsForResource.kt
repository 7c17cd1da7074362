/*
 * Request naming one resource by a required ARN, its only field; the type given to
 * CloudWatchAction is ListedTags.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.amazon.cloudwatch.CloudWatchAction
import org.pelterex.connect.amazon.core.model.ARN

@PelterexConnectAction
data class ListTagsForResource(
    val resourceARN: ARN
) : CloudWatchAction<ListedTags>(ListedTags::class)
