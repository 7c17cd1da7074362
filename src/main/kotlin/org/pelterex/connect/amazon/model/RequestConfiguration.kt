/*
 * Two optional settings, a list of common attributes and a content encoding, both null by default.
 */
package org.pelterex.connect.amazon.model

data class RequestConfiguration(
    val commonAttributes: List<HttpEndpointCommonAttribute>? = null,
    val contentEncoding: ContentEncoding? = null
)
