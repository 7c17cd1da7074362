/*
 * Names a table and the time-to-live setting to apply to it; both fields are required and have no
 * defaults.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.TableName
import org.pelterex.connect.amazon.dynamodb.model.TimeToLiveSpecification

data class UpdateTimeToLive(
    val tableName: TableName,
    val timeToLiveSpecification: TimeToLiveSpecification
)
