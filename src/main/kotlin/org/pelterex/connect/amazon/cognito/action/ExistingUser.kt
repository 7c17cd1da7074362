/*
 * Describes a stored user: username, enabled flag, status and both timestamps are required, and
 * preferredMfaSetting is nullable with no default. userAttributes defaults to an empty list, but
 * MFAOptions and userMFASettingList default to null, so only those two need a null check.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AttributeType
import org.pelterex.connect.amazon.cognito.model.MFAOptions
import org.pelterex.connect.amazon.cognito.model.UserMFASetting
import org.pelterex.connect.amazon.cognito.model.UserStatus
import org.pelterex.connect.amazon.core.model.Username
import org.pelterex.connect.model.Timestamp

data class ExistingUser(
    val username: Username,
    val enabled: Boolean,
    val preferredMfaSetting: String?,
    val userCreateDate: Timestamp,
    val userLastModifiedDate: Timestamp,
    val userStatus: UserStatus,
    val userAttributes: List<AttributeType> = emptyList(),
    val MFAOptions: List<MFAOptions>? = null,
    val userMFASettingList: List<UserMFASetting>? = null
)
