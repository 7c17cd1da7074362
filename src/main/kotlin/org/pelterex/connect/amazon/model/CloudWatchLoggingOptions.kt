/*
 * Optional logging settings: an enabled flag plus log group and stream names, all defaulting to
 * null.
 */
package org.pelterex.connect.amazon.model

data class CloudWatchLoggingOptions(
    val enabled: Boolean? = null,
    val logGroupName: String? = null,
    val logStreamName: String? = null
)
