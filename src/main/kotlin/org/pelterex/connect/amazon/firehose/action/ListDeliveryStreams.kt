/*
 * Three optional parameters, each null unless set: a stream type, a starting stream name and a
 * limit.
 */
package org.pelterex.connect.amazon.firehose.action

import org.pelterex.connect.amazon.model.DeliveryStreamType

data class ListDeliveryStreams(
    val deliveryStreamType: DeliveryStreamType? = null,
    val exclusiveStartDeliveryStreamName: String? = null,
    val limit: Int? = null
)
