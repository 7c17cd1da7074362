/*
 * Holds a variable value as four optional typed fields: a boolean, double, long and string.
 */
package org.pelterex.connect.amazon.evidently.model

data class VariableValue(
    val boolValue: Boolean? = null,
    val doubleValue: Double? = null,
    val longValue: Long? = null,
    val stringValue: String? = null
)
