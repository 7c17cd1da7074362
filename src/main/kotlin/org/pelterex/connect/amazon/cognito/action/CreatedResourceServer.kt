/*
 * Wraps a single, non-null ResourceServer as one result value.
 */
package org.pelterex.connect.amazon.cognito.action

data class CreatedResourceServer(
    val resourceServer: ResourceServer
)
