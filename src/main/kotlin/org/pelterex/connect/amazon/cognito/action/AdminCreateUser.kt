/*
 * Describes creating a user in a pool. The pool id and username are required; everything else
 * defaults to null. The temporary password is a Password value, messageAction is a plain string,
 * and userAttributes and validationData both use AttributeType lists.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AttributeType
import org.pelterex.connect.amazon.cognito.model.DeliveryMedium
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import org.pelterex.connect.amazon.core.model.Password
import org.pelterex.connect.amazon.core.model.Username

data class AdminCreateUser(
    val userPoolId: UserPoolId,
    val username: Username,
    val userAttributes: List<AttributeType>? = null,
    val validationData: List<AttributeType>? = null,
    val temporaryPassword: Password? = null,
    val forceAliasCreation: Boolean? = null,
    val messageAction: String? = null,
    val desiredDeliveryMediums: List<DeliveryMedium>? = null,
    val clientMetadata: Map<String, String>? = null
)
