/*
 * Holds the inputs for associating a software token; accessToken and session both default to null.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AccessToken
import org.pelterex.connect.amazon.cognito.model.Session

data class AssociateSoftwareToken(
    val accessToken: AccessToken? = null,
    val session: Session? = null
)
