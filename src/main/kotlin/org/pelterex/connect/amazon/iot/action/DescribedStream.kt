/*
 * Wraps exactly one required StreamInfo and carries no other fields.
 */
package org.pelterex.connect.amazon.iot.action

data class DescribedStream(
    val streamInfo: StreamInfo
)
