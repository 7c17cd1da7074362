/*
 * Wraps the seek offsets under an offsets field.
 */
package org.pelterex.connect.kafka.rest.v2.model

data class SeekOffsetsSet(
    val offsets: List<SeekOffset>
)
