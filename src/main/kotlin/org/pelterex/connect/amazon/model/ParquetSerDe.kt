/*
 * Five optional settings, all null by default. writerVersion uses the WriterVersion enum, which
 * KotshiWriterVersionJsonAdapter encodes as V1 or V2.
 */
package org.pelterex.connect.amazon.model

data class ParquetSerDe(
    val blockSizeBytes: Int? = null,
    val enableDictionaryCompression: Boolean? = null,
    val maxPaddingBytes: Int? = null,
    val pageSizeBytes: Int? = null,
    val writerVersion: WriterVersion? = null
)
