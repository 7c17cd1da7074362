/*
 * Pairs a delivery stream name with a single Record; both are required.
 */
package org.pelterex.connect.amazon.firehose.action

import org.pelterex.connect.amazon.model.DeliveryStreamName
import org.pelterex.connect.amazon.model.Record

data class PutRecord(
    val deliveryStreamName: DeliveryStreamName,
    val record: Record
)
