/*
 * Targets default to an empty list rather than null. Document, description, target selection and
 * timeout config are optional and default to null.
 */
package org.pelterex.connect.amazon.iot.action

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.TargetSelection
import org.pelterex.connect.amazon.iot.model.TimeoutConfig

data class CreateJobData(
    val targets: List<ARN> = emptyList(),
    val document: String? = null,
    val description: String? = null,
    val targetSelection: TargetSelection? = null,
    val timeoutConfig: TimeoutConfig? = null
)
