/*
 * Pairs encoded data with an IpAddress, and either may be absent.
 */
package org.pelterex.connect.amazon.cognito.model

data class UserContextData(
    val encodedData: String? = null,
    val ipAddress: IpAddress? = null
)
