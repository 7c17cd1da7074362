/*
 * An image URL with a detail level that defaults to auto.
 */
package org.pelterex.connect.azure.action

import org.pelterex.core.Uri

data class ImageUrl(
    val url: Uri,
    val detail: Detail = Detail.of("auto")
)
