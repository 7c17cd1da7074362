/*
 * Two content encodings: none or gzip.
 */
package org.pelterex.connect.amazon.model

enum class ContentEncoding {
    NONE, GZIP
}
