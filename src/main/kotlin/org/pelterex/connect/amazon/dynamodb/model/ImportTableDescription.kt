/*
 * Full description of one table import. Besides the summary fields it carries the client token,
 * the counts of errors and of imported and processed items, processed bytes, a failure code and
 * message, compression, format options and the parameters of the table it creates. Every field is
 * optional.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp

data class ImportTableDescription(
    val clientToken: String? = null,
    val cloudWatchLogGroupArn: ARN? = null,
    val endTime: Timestamp? = null,
    val errorCount: Long? = null,
    val failureCode: String? = null,
    val failureMessage: String? = null,
    val importArn: ARN? = null,
    val importedItemCount: Long? = null,
    val importStatus: ImportStatus? = null,
    val inputCompressionType: InputCompressionType? = null,
    val inputFormat: InputFormat? = null,
    val inputFormatOptions: InputFormatOptions? = null,
    val processedItemCount: Long? = null,
    val processedSizeBytes: Long? = null,
    val s3BucketSource: S3BucketSource? = null,
    val startTime: Timestamp? = null,
    val tableArn: ARN? = null,
    val tableCreationParameters: TableCreationParameters? = null,
    val tableId: String? = null
)
