/*
 * Ten optional settings, each defaulting to null, so callers set only the ones they need.
 * Compression and formatVersion use their own types rather than plain values.
 */
package org.pelterex.connect.amazon.model

data class OrcSerDe(
    val blockSizeBytes: Int? = null,
    val bloomFilterColumns: List<String>? = null,
    val bloomFilterFalsePositiveProbability: Int? = null,
    val compression: Compression? = null,
    val dictionaryKeyThreshold: Int? = null,
    val enablePadding: Boolean? = null,
    val formatVersion: FormatVersion? = null,
    val paddingTolerance: Int? = null,
    val rowIndexStride: Int? = null,
    val stripeSizeBytes: Int? = null
)
