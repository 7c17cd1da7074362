/*
 * Data holder wrapping exactly one Parameter in a property named Parameter.
 */
package org.pelterex.connect.amazon.systemsmanager.action

import org.pelterex.connect.amazon.systemsmanager.model.Parameter

data class ParameterValue(
    val Parameter: Parameter
)
