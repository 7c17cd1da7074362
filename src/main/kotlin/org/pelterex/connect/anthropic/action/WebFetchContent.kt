/*
 * The outcome of a web fetch is either a failure with an error code, or the fetched URL with an
 * optional retrieval time and optional content.
 */
package org.pelterex.connect.anthropic.action

import java.time.Instant
import org.pelterex.connect.anthropic.ErrorCode
import org.pelterex.core.Uri

sealed class WebFetchContent {
    data class Failed(val error_code: ErrorCode) : WebFetchContent()

    data class Fetched(val url: Uri, val retrieved_at: Instant? = null, val content: Content? = null) : WebFetchContent()
}
