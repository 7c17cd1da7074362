/*
 * Holds the inputs for creating a user pool domain; customDomainConfig defaults to null, and
 * domain uses the CloudFrontDomain type.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.CloudFrontDomain
import org.pelterex.connect.amazon.cognito.model.UserPoolId

data class CreateUserPoolDomain(
    val userPoolId: UserPoolId,
    val domain: CloudFrontDomain,
    val customDomainConfig: CustomDomainConfig? = null
)
