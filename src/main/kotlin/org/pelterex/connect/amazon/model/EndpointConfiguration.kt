/*
 * Endpoint settings: a required URL, with access key and name defaulting to null.
 */
package org.pelterex.connect.amazon.model

import org.pelterex.core.Uri

data class EndpointConfiguration(
    val url: Uri,
    val accessKey: String? = null,
    val name: String? = null
)
