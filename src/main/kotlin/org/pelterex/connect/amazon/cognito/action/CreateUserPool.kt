/*
 * Holds the full set of options for creating a user pool. Only poolName is required; the other
 * twenty fields are nullable and default to null, so a value built from a name alone is already
 * complete. The verification and authentication message texts and the email subject are plain
 * Strings, userPoolTags is a string-to-string map, and the remaining settings use typed classes
 * from the model package.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AccountRecoverySetting
import org.pelterex.connect.amazon.cognito.model.AdminCreateUserConfig
import org.pelterex.connect.amazon.cognito.model.AliasAttribute
import org.pelterex.connect.amazon.cognito.model.AutoVerifiedAttribute
import org.pelterex.connect.amazon.cognito.model.DeviceConfiguration
import org.pelterex.connect.amazon.cognito.model.EmailConfiguration
import org.pelterex.connect.amazon.cognito.model.LambdaConfig
import org.pelterex.connect.amazon.cognito.model.MFAConfiguration
import org.pelterex.connect.amazon.cognito.model.PoolName
import org.pelterex.connect.amazon.cognito.model.SchemaAttributeType
import org.pelterex.connect.amazon.cognito.model.SmsConfigurationType
import org.pelterex.connect.amazon.cognito.model.UserPoolAddOns
import org.pelterex.connect.amazon.cognito.model.UserPoolPolicy
import org.pelterex.connect.amazon.cognito.model.UsernameAttribute
import org.pelterex.connect.amazon.cognito.model.UsernameConfigurationType
import org.pelterex.connect.amazon.cognito.model.VerificationMessageTemplate

/**
 * Because every optional field has a default, named arguments or copy() can set any subset of them
 * without touching the rest, and equality compares all twenty-one fields.
 */
data class CreateUserPool(
    val poolName: PoolName,
    val policies: UserPoolPolicy? = null,
    val lambdaConfig: LambdaConfig? = null,
    val autoVerifiedAttributes: List<AutoVerifiedAttribute>? = null,
    val aliasAttributes: List<AliasAttribute>? = null,
    val usernameAttributes: List<UsernameAttribute>? = null,
    val smsVerificationMessage: String? = null,
    val emailVerificationMessage: String? = null,
    val emailVerificationSubject: String? = null,
    val verificationMessageTemplate: VerificationMessageTemplate? = null,
    val smsAuthenticationMessage: String? = null,
    val mfaConfiguration: MFAConfiguration? = null,
    val deviceConfiguration: DeviceConfiguration? = null,
    val emailConfiguration: EmailConfiguration? = null,
    val smsConfiguration: SmsConfigurationType? = null,
    val userPoolTags: Map<String, String>? = null,
    val adminCreateUserConfig: AdminCreateUserConfig? = null,
    val schema: List<SchemaAttributeType>? = null,
    val userPoolAddOns: UserPoolAddOns? = null,
    val usernameConfiguration: UsernameConfigurationType? = null,
    val accountRecoverySetting: AccountRecoverySetting? = null
)
