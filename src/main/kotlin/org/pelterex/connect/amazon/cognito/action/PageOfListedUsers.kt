/*
 * One page of listed users, plus a nullable token for the following page.
 */
package org.pelterex.connect.amazon.cognito.action

data class PageOfListedUsers(
    val paginationToken: String?,
    val users: List<ListedUser>
)
