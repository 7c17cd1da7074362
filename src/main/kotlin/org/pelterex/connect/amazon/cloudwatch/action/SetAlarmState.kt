/*
 * Request setting a named alarm to one AlarmState value. alarmName, stateValue and the free-text
 * stateReason are required, while stateReasonData is an optional string that defaults to null.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.amazon.cloudwatch.CloudWatchAction
import org.pelterex.connect.amazon.cloudwatch.model.AlarmName
import org.pelterex.connect.amazon.cloudwatch.model.AlarmState

@PelterexConnectAction
data class SetAlarmState(
    val alarmName: AlarmName,
    val stateValue: AlarmState,
    val stateReason: String,
    val stateReasonData: String? = null
) : CloudWatchAction<Unit>(Unit::class)
