package org.pelterex.connect.amazon.iot.model

/**
 * Where a stream's file lies in S3.
 */
data class S3Location(
    val bucket: String? = null,
    val key: String? = null,
    val version: String? = null
)
