/*
 * Names the bucket to read from, with an optional owner and key prefix.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class S3BucketSource(
    val S3Bucket: String,
    val S3BucketOwner: String? = null,
    val S3KeyPrefix: String? = null
)
