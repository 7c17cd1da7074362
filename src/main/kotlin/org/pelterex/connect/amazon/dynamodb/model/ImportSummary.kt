/*
 * Short record of one import: its ARN, status, format, source bucket, target table ARN, log group,
 * and start and end times, all optional.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp

data class ImportSummary(
    val cloudWatchLogGroupArn: ARN? = null,
    val endTime: Timestamp? = null,
    val importArn: ARN? = null,
    val importStatus: ImportStatus? = null,
    val inputFormat: InputFormat? = null,
    val s3BucketSource: S3BucketSource? = null,
    val startTime: Timestamp? = null,
    val tableArn: ARN? = null
)
