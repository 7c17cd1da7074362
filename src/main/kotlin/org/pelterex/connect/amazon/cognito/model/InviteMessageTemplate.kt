/*
 * Optional email subject and body, plus SMS text, for invitations.
 */
package org.pelterex.connect.amazon.cognito.model

data class InviteMessageTemplate(
    val emailMessage: String? = null,
    val emailSubject: String? = null,
    val sMSMessage: String? = null
)
