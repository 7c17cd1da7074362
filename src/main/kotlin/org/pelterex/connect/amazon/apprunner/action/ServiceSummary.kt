/*
 * Data holder for one service: both timestamps and the ARN, id and name are required, while the
 * URL and status may be null, and status is a plain string.
 */
package org.pelterex.connect.amazon.apprunner.action

import org.pelterex.connect.amazon.apprunner.model.ServiceId
import org.pelterex.connect.amazon.apprunner.model.ServiceName
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp
import org.pelterex.core.Uri

data class ServiceSummary(
    val createdAt: Timestamp,
    val serviceArn: ARN,
    val serviceId: ServiceId,
    val serviceName: ServiceName,
    val serviceUrl: Uri?,
    val status: String?,
    val updatedAt: Timestamp
)
