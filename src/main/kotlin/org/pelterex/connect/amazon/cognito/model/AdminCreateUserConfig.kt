/*
 * Options for admin-created users: admin-only creation, invite template and unused-account
 * validity days.
 */
package org.pelterex.connect.amazon.cognito.model

data class AdminCreateUserConfig(
    val allowAdminCreateUserOnly: Boolean? = null,
    val inviteMessageTemplate: InviteMessageTemplate? = null,
    val unusedAccountValidityDays: Int? = null
)
