/*
 * Bundles a client id, a client secret and a start URL; all three are required.
 */
package org.pelterex.connect.amazon.iamidentitycenter.oidc.action

import org.pelterex.connect.amazon.iamidentitycenter.model.ClientId
import org.pelterex.connect.amazon.iamidentitycenter.model.ClientSecret
import org.pelterex.core.Uri

data class StartDeviceAuthorization(
    val clientId: ClientId,
    val clientSecret: ClientSecret,
    val startUrl: Uri
)
