/*
 * Fixed set of four compression choices, separate from the CompressionFormat values.
 */
package org.pelterex.connect.amazon.model

enum class Compression {
    NONE, UNCOMPRESSED, ZLIB, SNAPPY
}
