/*
 * Two format versions; their names are the exact JSON strings KotshiFormatVersionJsonAdapter reads
 * and writes.
 */
package org.pelterex.connect.amazon.model

enum class FormatVersion {
    V0_11, V0_12
}
