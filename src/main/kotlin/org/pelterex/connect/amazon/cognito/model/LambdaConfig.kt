/*
 * Optional trigger settings for a user pool. Each named trigger is held as a plain string, the two
 * custom senders as CustomSender objects, and kMSKeyID as a KMSKeyId.
 */
package org.pelterex.connect.amazon.cognito.model

import org.pelterex.connect.amazon.core.model.KMSKeyId

/**
 * Every property defaults to null, so any subset can be supplied by name.
 */
data class LambdaConfig(
    val createAuthChallenge: String? = null,
    val customEmailSender: CustomSender? = null,
    val customMessage: String? = null,
    val customSMSSender: CustomSender? = null,
    val defineAuthChallenge: String? = null,
    val kMSKeyID: KMSKeyId? = null,
    val postAuthentication: String? = null,
    val postConfirmation: String? = null,
    val preAuthentication: String? = null,
    val preSignUp: String? = null,
    val preTokenGeneration: String? = null,
    val userMigration: String? = null,
    val verifyAuthChallengeResponse: String? = null
)
