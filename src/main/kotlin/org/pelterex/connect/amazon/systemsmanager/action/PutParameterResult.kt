/*
 * Reply to storing a parameter, with its tier and version.
 */
package org.pelterex.connect.amazon.systemsmanager.action

data class PutParameterResult(
    val tier: String,
    val version: Int
)
