/*
 * Result of a verify call, holding the session and its VerifyStatus.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.Session
import org.pelterex.connect.amazon.cognito.model.VerifyStatus

data class VerifyResult(
    val session: Session,
    val status: VerifyStatus
)
