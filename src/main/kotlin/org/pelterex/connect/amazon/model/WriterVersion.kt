/*
 * Enum of V1 and V2, which KotshiWriterVersionJsonAdapter reads and writes by name.
 */
package org.pelterex.connect.amazon.model

enum class WriterVersion {
    V1, V2
}
