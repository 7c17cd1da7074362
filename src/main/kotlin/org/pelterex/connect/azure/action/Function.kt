/*
 * Holds only the name of a function.
 */
package org.pelterex.connect.azure.action

data class Function(
    val name: String
)
