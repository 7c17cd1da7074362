package org.pelterex.connect.amazon.core.model

/**
 * A resource tag, as the AWS services take and return it: {"Key": ..., "Value": ...}.
 */
data class Tag(val Key: String, val Value: String)
