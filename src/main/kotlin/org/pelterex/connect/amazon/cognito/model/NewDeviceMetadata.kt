/*
 * Holds a device key and a device group key, and both may be null.
 */
package org.pelterex.connect.amazon.cognito.model

data class NewDeviceMetadata(
    val deviceGroupKey: String? = null,
    val deviceKey: String? = null
)
