/*
 * Wraps one CloudFrontDomain, which may be null and has no default.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.CloudFrontDomain

data class CreatedUserPoolDomain(
    val cloudFrontDomain: CloudFrontDomain?
)
