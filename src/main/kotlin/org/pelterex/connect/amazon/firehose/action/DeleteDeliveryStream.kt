/*
 * Names the delivery stream to delete; allowForceDelete stays null unless a caller sets it.
 */
package org.pelterex.connect.amazon.firehose.action

import org.pelterex.connect.amazon.model.DeliveryStreamName

data class DeleteDeliveryStream(
    val deliveryStreamName: DeliveryStreamName,
    val allowForceDelete: Boolean? = null
)
