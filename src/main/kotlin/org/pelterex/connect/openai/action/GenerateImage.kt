/*
 * An image generation request; size defaults to 1024x1024, response format to url, and user and
 * model to null.
 */
package org.pelterex.connect.openai.action

import org.pelterex.ai.model.ModelName
import org.pelterex.connect.openai.User

data class GenerateImage(
    val prompt: String,
    val size: Size = Size.of("1024x1024"),
    val response_format: ImageResponseFormat = ImageResponseFormat.of("url"),
    val n: Int = 1,
    val user: User? = null,
    val model: ModelName? = null
)
