/*
 * Image options; only the oversized-image handling is set, and it may be null.
 */
package org.pelterex.connect.anthropic.action

data class ImageTransformations(val oversized_image: OversizedImage? = null)
