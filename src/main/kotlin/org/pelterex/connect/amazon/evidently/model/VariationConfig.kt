/*
 * Pairs a variation name with its value; both are required, and its adapter enforces this when
 * reading.
 */
package org.pelterex.connect.amazon.evidently.model

data class VariationConfig(
    val name: VariationName,
    val value: VariableValue
)
