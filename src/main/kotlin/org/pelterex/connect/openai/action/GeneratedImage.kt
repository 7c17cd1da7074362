/*
 * An image reply: its creation Timestamp and one ImageData per image.
 */
package org.pelterex.connect.openai.action

import org.pelterex.connect.model.Timestamp

data class GeneratedImage(
    val created: Timestamp,
    val data: List<ImageData>
)
