/*
 * A schedule group with a required ARN and name. Its dates and state are nullable but have no
 * defaults, so every argument must be passed.
 */
package org.pelterex.connect.amazon.scheduler.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp

data class ScheduleGroup(
    val arn: ARN,
    val name: ScheduleGroupName,
    val creationDate: Timestamp?,
    val lastModifiedDate: Timestamp?,
    val state: ScheduleGroupState?
)
