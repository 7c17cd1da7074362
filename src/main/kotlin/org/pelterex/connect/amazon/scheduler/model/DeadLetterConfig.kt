/*
 * Wraps one required ARN; Target holds it as an optional part.
 */
package org.pelterex.connect.amazon.scheduler.model

import org.pelterex.connect.amazon.core.model.ARN

data class DeadLetterConfig(
    val arn: ARN
)
