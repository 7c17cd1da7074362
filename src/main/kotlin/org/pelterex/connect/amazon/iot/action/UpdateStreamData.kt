/*
 * Carries changes for a stream. The files, role ARN and description may each be left null.
 */
package org.pelterex.connect.amazon.iot.action

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.StreamFile

data class UpdateStreamData(
    val files: List<StreamFile>? = null,
    val roleArn: ARN? = null,
    val description: String? = null
)
