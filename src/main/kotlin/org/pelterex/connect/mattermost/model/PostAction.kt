package org.pelterex.connect.mattermost.model

/**
 * A button on an attachment: clicking it sends its integration's context to the integration's url.
 */
data class PostAction(
    val name: String,
    val integration: PostActionIntegration,
    val id: String? = null
)
