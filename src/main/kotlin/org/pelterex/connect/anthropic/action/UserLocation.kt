/*
 * An approximate user location in which every part is optional, and whose type defaults to
 * approximate.
 */
package org.pelterex.connect.anthropic.action

data class UserLocation(
    val city: String? = null,
    val region: String? = null,
    val country: String? = null,
    val timezone: String? = null,
    val type: String = "approximate"
)
