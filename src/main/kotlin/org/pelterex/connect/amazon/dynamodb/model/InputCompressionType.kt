/*
 * Compression of import input files: gzip, zstd or none.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class InputCompressionType {
    GZIP, ZSTD, NONE
}
