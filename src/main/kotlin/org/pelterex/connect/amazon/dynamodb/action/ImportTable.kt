/*
 * Request to import a table from an S3 bucket source, with format, compression and table creation
 * settings.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.InputCompressionType
import org.pelterex.connect.amazon.dynamodb.model.InputFormat
import org.pelterex.connect.amazon.dynamodb.model.InputFormatOptions
import org.pelterex.connect.amazon.dynamodb.model.S3BucketSource
import org.pelterex.connect.amazon.dynamodb.model.TableCreationParameters

/**
 * inputFormat, s3BucketSource and tableCreationParameters are required but are declared after
 * fields that have defaults, so callers must pass them by name to leave out clientToken and
 * inputCompressionType.
 */
data class ImportTable(
    val clientToken: String? = null,
    val inputCompressionType: InputCompressionType? = null,
    val inputFormat: InputFormat,
    val inputFormatOptions: InputFormatOptions? = null,
    val s3BucketSource: S3BucketSource,
    val tableCreationParameters: TableCreationParameters
)
