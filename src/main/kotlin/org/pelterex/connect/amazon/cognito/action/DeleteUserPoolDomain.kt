/*
 * Holds the pool id and domain, both required, for deleting a user pool domain.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.CloudFrontDomain
import org.pelterex.connect.amazon.cognito.model.UserPoolId

data class DeleteUserPoolDomain(
    val userPoolId: UserPoolId,
    val domain: CloudFrontDomain
)
