/*
 * Two required ARNs: the Kinesis stream and the role.
 */
package org.pelterex.connect.amazon.model

import org.pelterex.connect.amazon.core.model.ARN

data class KinesisStreamSourceConfiguration(
    val kinesisStreamARN: ARN,
    val roleARN: ARN
)
