/*
 * Pairs a delivery stream name with a list of Records; both are required.
 */
package org.pelterex.connect.amazon.firehose.action

import org.pelterex.connect.amazon.model.DeliveryStreamName
import org.pelterex.connect.amazon.model.Record

data class PutRecordBatch(
    val deliveryStreamName: DeliveryStreamName,
    val records: List<Record>
)
