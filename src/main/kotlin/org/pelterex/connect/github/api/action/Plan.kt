package org.pelterex.connect.github.api.action

/**
 * The user's GitHub plan, as the user reply holds it.
 */
data class Plan(
    val name: String,
    val space: Long,
    val private_repos: Int,
    val collaborators: Int
)
