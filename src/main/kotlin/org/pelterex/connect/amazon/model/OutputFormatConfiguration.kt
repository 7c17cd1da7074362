/*
 * Wraps one optional Serializer, null by default, which holds the ORC or Parquet settings.
 */
package org.pelterex.connect.amazon.model

data class OutputFormatConfiguration(
    val serializer: Serializer? = null
)
