package org.pelterex.connect.amazon.apprunner.action

/**
 * The one nullable flag has no default, so it must be given.
 */
data class IngressConfiguration(
    val IsPubliclyAccessible: Boolean?
)
