/*
 * Request with a required IdentityPoolId; accountId and the logins map, String to String, are
 * optional.
 */
package org.pelterex.connect.amazon.cognitoidentity.action

import org.pelterex.connect.amazon.cognitoidentity.model.IdentityPoolId
import org.pelterex.connect.amazon.core.model.AwsAccount

data class GetId(
    val identityPoolId: IdentityPoolId,
    val accountId: AwsAccount? = null,
    val logins: Map<String, String>? = null
)
