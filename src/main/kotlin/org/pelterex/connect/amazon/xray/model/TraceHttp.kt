/*
 * HTTP details of a request: URL, status, method, user agent and client IP.
 */
package org.pelterex.connect.amazon.xray.model

data class TraceHttp(
    val httpURL: String? = null,
    val httpStatus: Int? = null,
    val httpMethod: String? = null,
    val userAgent: String? = null,
    val clientIp: String? = null
)
