package org.pelterex.connect.amazon.iot.model

/**
 * One file of a stream: its id within the stream and its location in S3.
 */
data class StreamFile(
    val fileId: Int? = null,
    val s3Location: S3Location? = null
)
