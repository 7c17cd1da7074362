/*
 * Holds the email and SMS message and subject texts, including the by-link variants, all as
 * optional strings that default to null.
 */
package org.pelterex.connect.amazon.cognito.model

data class VerificationMessageTemplate(
    val defaultEmailOption: String? = null,
    val emailMessage: String? = null,
    val emailMessageByLink: String? = null,
    val emailSubject: String? = null,
    val emailSubjectByLink: String? = null,
    val smsMessage: String? = null
)
