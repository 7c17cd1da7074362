/*
 * Request for alarms in which every filter and paging field is optional and null by default, so an
 * instance with no arguments is valid; the reply is read as AlarmsDescribed.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.amazon.cloudwatch.CloudWatchAction
import org.pelterex.connect.amazon.cloudwatch.model.AlarmName
import org.pelterex.connect.amazon.cloudwatch.model.AlarmState
import org.pelterex.connect.amazon.cloudwatch.model.AlarmType
import org.pelterex.connect.amazon.cloudwatch.model.NextToken

/**
 * toRequest sends the simple class name as the action, so renaming this class changes the call it
 * makes.
 */
@PelterexConnectAction
data class DescribeAlarms(
    val AlarmNames: List<AlarmName>? = null,
    val AlarmNamePrefix: AlarmName? = null,
    val AlarmTypes: List<AlarmType>? = null,
    val ChildrenOfAlarmName: AlarmName? = null,
    val ParentsOfAlarmName: AlarmName? = null,
    val StateValue: AlarmState? = null,
    val ActionPrefix: String? = null,
    val MaxRecords: Int? = null,
    val NextToken: NextToken? = null
) : CloudWatchAction<AlarmsDescribed>(AlarmsDescribed::class)
