/*
 * Tells when and why a table was archived and which backup holds it; every field may be absent.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp

data class ArchivalSummary(
    val ArchivalBackupArn: ARN? = null,
    val ArchivalDateTime: Timestamp? = null,
    val ArchivalReason: String? = null
)
