/*
 * A user record in which every field is optional, so an instance can carry any subset of the data;
 * attributes and mFAOptions are lists of AttributeType and MFAOptions.
 */
package org.pelterex.connect.amazon.cognito.model

import org.pelterex.connect.amazon.core.model.Username
import org.pelterex.connect.model.Timestamp

data class User(
    val username: Username? = null,
    val userStatus: UserStatus? = null,
    val enabled: Boolean? = null,
    val attributes: List<AttributeType>? = null,
    val mFAOptions: List<MFAOptions>? = null,
    val userCreateDate: Timestamp? = null,
    val userLastModifiedDate: Timestamp? = null
)
