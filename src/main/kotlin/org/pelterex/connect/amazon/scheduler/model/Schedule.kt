/*
 * Describes a schedule whose ARN, name, creation date, expression and flexible time window are
 * required. Only state has a default, so every other nullable field must be passed explicitly,
 * even as null.
 */
package org.pelterex.connect.amazon.scheduler.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp

data class Schedule(
    val arn: ARN,
    val name: ScheduleName,
    val creationDate: Timestamp,
    val lastModifiedDate: Timestamp?,
    val scheduleExpression: ScheduleExpression,
    val scheduleExpressionTimezone: String?,
    val flexibleTimeWindow: FlexibleTimeWindow,
    val target: Target?,
    val state: ScheduleState? = null,
    val description: String?,
    val actionAfterCompletion: ScheduleActionAfterCompletion?,
    val startDate: Timestamp?,
    val endDate: Timestamp?,
    val kmsKeyArn: ARN?
)
