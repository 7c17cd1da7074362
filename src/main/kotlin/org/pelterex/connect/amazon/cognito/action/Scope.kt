/*
 * A single scope's name and description, both of which may be null.
 */
package org.pelterex.connect.amazon.cognito.action

data class Scope(
    val scopeName: String?,
    val scopeDescription: String?
)
