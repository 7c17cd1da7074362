/*
 * Target URL of a post action with an optional loose context map.
 */
package org.pelterex.connect.mattermost.model

import org.pelterex.core.Uri

data class PostActionIntegration(
    val url: Uri,
    val context: Map<String, Any>? = null
)
