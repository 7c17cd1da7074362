/*
 * Pairs a page of delivery stream names with a flag saying whether more names exist.
 */
package org.pelterex.connect.amazon.firehose.action

import org.pelterex.connect.amazon.model.DeliveryStreamName

data class DeliveryStreams(
    val deliveryStreamNames: List<DeliveryStreamName>,
    val hasMoreDeliveryStreams: Boolean
)
