package org.pelterex.connect.kafka.rest.v3.model

import org.pelterex.core.Uri

/**
 * The metadata object of a v3 resource or list: its own URL, its resource name and, on a list, the
 * URL of the next page.
 */
data class Metadata(
    val self: Uri,
    val resource_name: String? = null,
    val next: Uri? = null
)
