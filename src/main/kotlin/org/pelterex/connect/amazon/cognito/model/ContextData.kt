/*
 * Request context: headers, IP address, server name and path, with optional encodedData.
 */
package org.pelterex.connect.amazon.cognito.model

data class ContextData(
    val httpHeaders: List<HttpHeader>,
    val ipAddress: IpAddress,
    val serverName: ServerName,
    val serverPath: ServerPath,
    val encodedData: String? = null
)
