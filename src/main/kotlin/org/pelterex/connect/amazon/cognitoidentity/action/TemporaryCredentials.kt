/*
 * Holds the access key id, secret key and session token as required, distinct wrapper types, so
 * they cannot be swapped; expiration may be null.
 */
package org.pelterex.connect.amazon.cognitoidentity.action

import org.pelterex.connect.amazon.core.model.AccessKeyId
import org.pelterex.connect.amazon.core.model.SecretAccessKey
import org.pelterex.connect.amazon.core.model.SessionToken
import org.pelterex.connect.model.Timestamp

data class TemporaryCredentials(
    val accessKeyId: AccessKeyId,
    val secretKey: SecretAccessKey,
    val sessionToken: SessionToken,
    val expiration: Timestamp? = null
)
