/*
 * Full description of a user pool that gathers this package's model types into one record, such as
 * PasswordPolicy through policies and lists of SchemaAttributeType.
 */
package org.pelterex.connect.amazon.cognito.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp

/**
 * No field is required, so any subset can be filled. Some settings are typed wrappers, such as id
 * as UserPoolId, arn as ARN and mfaConfiguration as MFAConfiguration, so the compiler keeps them
 * apart. Others, like status, domain and the two failure fields, stay plain Strings and get no
 * such check. userPoolTags is a plain String to String map, and estimatedNumberOfUsers is an Int
 * with no range check.
 */
data class UserPoolType(
    val accountRecoverySetting: AccountRecoverySetting? = null,
    val adminCreateUserConfig: AdminCreateUserConfig? = null,
    val aliasAttributes: List<AliasAttribute>? = null,
    val arn: ARN? = null,
    val autoVerifiedAttributes: List<AutoVerifiedAttribute>? = null,
    val creationDate: Timestamp? = null,
    val customDomain: String? = null,
    val deviceConfiguration: DeviceConfiguration? = null,
    val domain: String? = null,
    val emailConfiguration: EmailConfiguration? = null,
    val emailConfigurationFailure: String? = null,
    val emailVerificationMessage: String? = null,
    val emailVerificationSubject: String? = null,
    val estimatedNumberOfUsers: Int? = null,
    val id: UserPoolId? = null,
    val lambdaConfig: LambdaConfig? = null,
    val lastModifiedDate: Timestamp? = null,
    val mfaConfiguration: MFAConfiguration? = null,
    val name: String? = null,
    val policies: UserPoolPolicy? = null,
    val schemaAttributes: List<SchemaAttributeType>? = null,
    val smsAuthenticationMessage: String? = null,
    val smsConfiguration: SmsConfigurationType? = null,
    val smsConfigurationFailure: String? = null,
    val smsVerificationMessage: String? = null,
    val status: String? = null,
    val usernameAttributes: List<UsernameAttribute>? = null,
    val usernameConfiguration: UsernameConfigurationType? = null,
    val userPoolAddOns: UserPoolAddOns? = null,
    val userPoolTags: Map<String, String>? = null,
    val verificationMessageTemplate: VerificationMessageTemplate? = null
)
