/*
 * Holds one required endpoint address as a plain String value.
 */
package org.pelterex.connect.amazon.iot.action

data class IotEndpoint(
    val endpointAddress: String
)
