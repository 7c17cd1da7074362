/*
 * Sends a required list of alarm names; because R is Unit, toResult reads no body on success.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.amazon.cloudwatch.CloudWatchAction
import org.pelterex.connect.amazon.cloudwatch.model.AlarmName

@PelterexConnectAction
data class EnableAlarmActions(
    val AlarmNames: List<AlarmName>
) : CloudWatchAction<Unit>(Unit::class)
