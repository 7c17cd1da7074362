/*
 * Carries a page size and an optional nextToken for listing user pools.
 */
package org.pelterex.connect.amazon.cognito.action

data class ListUserPools(
    val maxResults: Int,
    val nextToken: String? = null
)
