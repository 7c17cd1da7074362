/*
 * Reports a table's restore: the source backup or table ARN, when it happened and whether it is
 * still running, all optional.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp

data class RestoreSummary(
    val restoreDateTime: Timestamp? = null,
    val restoreInProgress: Boolean? = null,
    val sourceBackupArn: ARN? = null,
    val sourceTableArn: ARN? = null
)
