/*
 * Holds a required record id and an optional encrypted flag that defaults to null.
 */
package org.pelterex.connect.amazon.firehose.action

data class RecordAdded(
    val recordId: String,
    val encrypted: Boolean? = null
)
