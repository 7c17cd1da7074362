/*
 * A fixed set of three data kinds; as an enum, it allows no other value.
 */
package org.pelterex.connect.amazon.core.model

enum class DataType {
    String, Number, Binary
}
