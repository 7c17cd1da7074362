/*
 * Request to list one pool's users; every field except userPoolId is optional and defaults to
 * null.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.UserPoolId

data class ListUsers(
    val userPoolId: UserPoolId,
    val attributesToGet: List<String>? = null,
    val limit: Int? = null,
    val paginationToken: String? = null,
    val filter: String? = null
)
