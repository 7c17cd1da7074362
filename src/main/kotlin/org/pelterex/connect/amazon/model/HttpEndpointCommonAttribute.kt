/*
 * A required name and value pair of strings, with no defaults.
 */
package org.pelterex.connect.amazon.model

data class HttpEndpointCommonAttribute(
    val attributeName: String,
    val attributeValue: String
)
