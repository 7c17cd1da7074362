/*
 * Request carrying the userCode to verify. accessToken, session and friendlyDeviceName are
 * optional and all default to null.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AccessToken
import org.pelterex.connect.amazon.cognito.model.Session

data class VerifySoftwareToken(
    val userCode: String,
    val accessToken: AccessToken? = null,
    val session: Session? = null,
    val friendlyDeviceName: String? = null
)
