/*
 * Only the client name is required. Scopes, grant types, redirect URIs and issuer URL default to
 * null, so an omitted value stays distinct from an empty list.
 */
package org.pelterex.connect.amazon.iamidentitycenter.oidc.action

import org.pelterex.connect.amazon.iamidentitycenter.model.ClientName
import org.pelterex.connect.amazon.iamidentitycenter.model.GrantType
import org.pelterex.core.Uri

data class RegisterClient(
    val clientName: ClientName,
    val scopes: List<String>? = null,
    val grantTypes: List<GrantType>? = null,
    val redirectUris: List<Uri>? = null,
    val issuerUrl: Uri? = null
)
