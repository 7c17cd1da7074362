/*
 * Compression formats for delivered output; Snappy is spelled in mixed case, unlike the others.
 */
package org.pelterex.connect.amazon.model

enum class CompressionFormat {
    UNCOMPRESSED, GZIP, ZIP, Snappy, HADOOP_SNAPPY
}
