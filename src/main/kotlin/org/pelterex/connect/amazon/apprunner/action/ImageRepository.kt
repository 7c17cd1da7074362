package org.pelterex.connect.amazon.apprunner.action

/**
 * The identifier and repository type are required; the image configuration defaults to null.
 */
data class ImageRepository(
    val imageIdentifier: String,
    val imageRepositoryType: String,
    val imageConfiguration: ImageConfiguration? = null
)
