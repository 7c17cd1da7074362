/*
 * Composite alarm request in which AlarmName and the AlarmRule string are required and every other
 * field is nullable with a null default. CloudWatchAction is parameterised with Unit.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.amazon.cloudwatch.CloudWatchAction
import org.pelterex.connect.amazon.cloudwatch.model.AlarmName
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.Tag

/**
 * The three action lists hold ARNs. The suppressor wait and extension periods are plain Int values
 * with no range check here.
 */
@PelterexConnectAction
data class PutCompositeAlarm(
    val AlarmName: AlarmName,
    val AlarmRule: String,
    val ActionsEnabled: Boolean? = null,
    val ActionsSuppressor: String? = null,
    val ActionsSuppressorExtensionPeriod: Int? = null,
    val ActionsSuppressorWaitPeriod: Int? = null,
    val AlarmActions: List<ARN>? = null,
    val AlarmDescription: String? = null,
    val InsufficientDataActions: List<ARN>? = null,
    val OKActions: List<ARN>? = null,
    val Tags: List<Tag>? = null
) : CloudWatchAction<Unit>(Unit::class)
