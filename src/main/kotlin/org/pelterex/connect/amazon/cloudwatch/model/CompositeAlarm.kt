/*
 * Composite alarm record in which every field is nullable and defaults to null, so a JSON object
 * missing any key still builds one. KotshiCompositeAlarmJsonAdapter maps each field to a
 * capitalised key such as AlarmName.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import java.time.Instant
import org.pelterex.connect.amazon.core.model.ARN

/**
 * Parameter order matters. The adapter's reflective constructor lookup lists these types in this
 * order, so reordering, adding or retyping a field breaks that lookup until the adapter matches.
 */
data class CompositeAlarm(
    val actionsEnabled: Boolean? = null,
    val alarmActions: List<ARN>? = null,
    val alarmArn: ARN? = null,
    val alarmConfigurationUpdatedTimestamp: Instant? = null,
    val alarmDescription: String? = null,
    val alarmName: AlarmName? = null,
    val alarmRule: String? = null,
    val insufficientDataActions: List<ARN>? = null,
    val okActions: List<ARN>? = null,
    val stateReason: String? = null,
    val stateReasonData: String? = null,
    val stateUpdatedTimestamp: Instant? = null,
    val stateValue: AlarmState? = null,
    val stateTransitionedTimestamp: Instant? = null,
    val actionsSuppressedBy: ActionsSuppressedBy? = null,
    val actionsSuppressedReason: String? = null,
    val actionsSuppressor: String? = null,
    val actionsSuppressorWaitPeriod: Int? = null,
    val actionsSuppressorExtensionPeriod: Int? = null
)
