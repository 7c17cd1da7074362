/*
 * Holds optional ORC and Parquet settings; either, both or neither may be set.
 */
package org.pelterex.connect.amazon.model

data class Serializer(
    val orcSerDe: OrcSerDe? = null,
    val parquetSerDe: ParquetSerDe? = null
)
