/*
 * One HTTP header, held as an optional name and value pair.
 */
package org.pelterex.connect.amazon.cognito.model

data class HttpHeader(
    val headerName: HeaderName? = null,
    val headerValue: HeaderValue? = null
)
