/*
 * Two optional flags governing challenges and remembering for new devices.
 */
package org.pelterex.connect.amazon.cognito.model

data class DeviceConfiguration(
    val challengeRequiredOnNewDevice: Boolean? = null,
    val deviceOnlyRememberedOnUserPrompt: Boolean? = null
)
