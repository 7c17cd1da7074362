/*
 * Holds a single delivery stream ARN as an immutable value with structural equality.
 */
package org.pelterex.connect.amazon.firehose.action

import org.pelterex.connect.amazon.core.model.ARN

data class CreatedDeliveryStream(
    val deliveryStreamARN: ARN
)
