/*
 * One user entry from a listing, holding identity, enabled flag, creation and modification
 * timestamps and status. attributes defaults to an empty list and mFAOptions to null.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AttributeType
import org.pelterex.connect.amazon.cognito.model.MFAOptions
import org.pelterex.connect.amazon.cognito.model.UserStatus
import org.pelterex.connect.amazon.core.model.Username
import org.pelterex.connect.model.Timestamp

data class ListedUser(
    val username: Username,
    val enabled: Boolean,
    val userCreateDate: Timestamp,
    val userLastModifiedDate: Timestamp,
    val userStatus: UserStatus,
    val attributes: List<AttributeType> = emptyList(),
    val mFAOptions: List<MFAOptions>? = null
)
