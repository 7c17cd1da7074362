/*
 * One generated image, given as a Uri or a Base64Blob, each nullable.
 */
package org.pelterex.connect.openai.action

import org.pelterex.connect.model.Base64Blob
import org.pelterex.core.Uri

data class ImageData(
    val url: Uri? = null,
    val b64_json: Base64Blob? = null
)
