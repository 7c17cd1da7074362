/*
 * Pairs a required IdentityId with its required TemporaryCredentials.
 */
package org.pelterex.connect.amazon.cognitoidentity.action

import org.pelterex.connect.amazon.cognitoidentity.model.IdentityId

data class IdentityCredentials(
    val identityId: IdentityId,
    val credentials: TemporaryCredentials
)
