/*
 * One page of user pool summaries, with the nextToken for continuing.
 */
package org.pelterex.connect.amazon.cognito.action

data class UserPools(
    val nextToken: String?,
    val userPools: List<UserPool>
)
