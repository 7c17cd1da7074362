/*
 * Pairs a secret code with a session; both fields are required.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.SecretCode
import org.pelterex.connect.amazon.cognito.model.Session

data class SoftwareTokenSecret(
    val secretCode: SecretCode,
    val session: Session
)
