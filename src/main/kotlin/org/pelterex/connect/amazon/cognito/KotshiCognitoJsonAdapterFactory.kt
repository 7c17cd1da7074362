/*
 * Maps the Cognito request, response and model classes in the action and model packages to their
 * Kotshi-named JSON adapters, so a Moshi instance can write and read them. Moshi calls create with
 * a requested type and its qualifier annotations. The method reduces the type to its raw class,
 * declines any request that carries annotations, and then picks a branch by exact class equality.
 * Each match builds a new adapter, passing the Moshi instance to the constructors that take one;
 * an unmatched class gets null, so Moshi moves on to its next factory.
 */
package org.pelterex.connect.amazon.cognito

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import org.pelterex.connect.amazon.cognito.action.AdminCreateUser
import org.pelterex.connect.amazon.cognito.action.AdminDeleteUser
import org.pelterex.connect.amazon.cognito.action.AdminDisableUser
import org.pelterex.connect.amazon.cognito.action.AdminEnableUser
import org.pelterex.connect.amazon.cognito.action.AdminGetUser
import org.pelterex.connect.amazon.cognito.action.AdminInitiateAuth
import org.pelterex.connect.amazon.cognito.action.AdminResetUserPassword
import org.pelterex.connect.amazon.cognito.action.AdminRespondToAuthChallenge
import org.pelterex.connect.amazon.cognito.action.AdminSetUserPassword
import org.pelterex.connect.amazon.cognito.action.AdminUpdateUserAttributes
import org.pelterex.connect.amazon.cognito.action.AssociateSoftwareToken
import org.pelterex.connect.amazon.cognito.action.AuthInitiated
import org.pelterex.connect.amazon.cognito.action.ConfirmForgotPassword
import org.pelterex.connect.amazon.cognito.action.CreateResourceServer
import org.pelterex.connect.amazon.cognito.action.CreateUserPool
import org.pelterex.connect.amazon.cognito.action.CreateUserPoolClient
import org.pelterex.connect.amazon.cognito.action.CreateUserPoolDomain
import org.pelterex.connect.amazon.cognito.action.CreatedResourceServer
import org.pelterex.connect.amazon.cognito.action.CreatedUser
import org.pelterex.connect.amazon.cognito.action.CreatedUserPool
import org.pelterex.connect.amazon.cognito.action.CreatedUserPoolClient
import org.pelterex.connect.amazon.cognito.action.CreatedUserPoolDomain
import org.pelterex.connect.amazon.cognito.action.CustomDomainConfig
import org.pelterex.connect.amazon.cognito.action.CustomEmailSender
import org.pelterex.connect.amazon.cognito.action.CustomSMSSender
import org.pelterex.connect.amazon.cognito.action.DeleteUserPool
import org.pelterex.connect.amazon.cognito.action.DeleteUserPoolClient
import org.pelterex.connect.amazon.cognito.action.DeleteUserPoolDomain
import org.pelterex.connect.amazon.cognito.action.ExistingUser
import org.pelterex.connect.amazon.cognito.action.ForgotPassword
import org.pelterex.connect.amazon.cognito.action.ForgotPasswordResponse
import org.pelterex.connect.amazon.cognito.action.GetJwks
import org.pelterex.connect.amazon.cognito.action.GetTokensFromRefreshToken
import org.pelterex.connect.amazon.cognito.action.GetTokensFromRefreshTokenResponse
import org.pelterex.connect.amazon.cognito.action.InitiateAuth
import org.pelterex.connect.amazon.cognito.action.KotshiAdminCreateUserJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiAdminDeleteUserJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiAdminDisableUserJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiAdminEnableUserJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiAdminGetUserJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiAdminInitiateAuthJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiAdminResetUserPasswordJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiAdminRespondToAuthChallengeJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiAdminSetUserPasswordJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiAdminUpdateUserAttributesJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiAssociateSoftwareTokenJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiAuthInitiatedJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiConfirmForgotPasswordJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiCreateResourceServerJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiCreateUserPoolClientJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiCreateUserPoolDomainJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiCreateUserPoolJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiCreatedResourceServerJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiCreatedUserJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiCreatedUserPoolClientJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiCreatedUserPoolDomainJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiCreatedUserPoolJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiCustomDomainConfigJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiCustomEmailSenderJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiCustomSMSSenderJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiDeleteUserPoolClientJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiDeleteUserPoolDomainJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiDeleteUserPoolJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiExistingUserJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiForgotPasswordJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiForgotPasswordResponseJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiGetJwksJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiGetTokensFromRefreshTokenJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiGetTokensFromRefreshTokenResponseJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiInitiateAuthJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiListUserPoolsJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiListUsersJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiListedUserJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiPageOfListedUsersJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiResendConfirmationCodeJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiResendConfirmationCodeResponseJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiResourceServerJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiRespondToAuthChallengeJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiRevokeTokenJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiScopeJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiSoftwareTokenSecretJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiUserPoolJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiUserPoolsJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiVerifyResultJsonAdapter
import org.pelterex.connect.amazon.cognito.action.KotshiVerifySoftwareTokenJsonAdapter
import org.pelterex.connect.amazon.cognito.action.ListUserPools
import org.pelterex.connect.amazon.cognito.action.ListUsers
import org.pelterex.connect.amazon.cognito.action.ListedUser
import org.pelterex.connect.amazon.cognito.action.PageOfListedUsers
import org.pelterex.connect.amazon.cognito.action.ResendConfirmationCode
import org.pelterex.connect.amazon.cognito.action.ResendConfirmationCodeResponse
import org.pelterex.connect.amazon.cognito.action.ResourceServer
import org.pelterex.connect.amazon.cognito.action.RespondToAuthChallenge
import org.pelterex.connect.amazon.cognito.action.RevokeToken
import org.pelterex.connect.amazon.cognito.action.Scope
import org.pelterex.connect.amazon.cognito.action.SoftwareTokenSecret
import org.pelterex.connect.amazon.cognito.action.UserPool
import org.pelterex.connect.amazon.cognito.action.UserPools
import org.pelterex.connect.amazon.cognito.action.VerifyResult
import org.pelterex.connect.amazon.cognito.action.VerifySoftwareToken
import org.pelterex.connect.amazon.cognito.model.AccountRecoverySetting
import org.pelterex.connect.amazon.cognito.model.AdminCreateUserConfig
import org.pelterex.connect.amazon.cognito.model.AnalyticsConfiguration
import org.pelterex.connect.amazon.cognito.model.AnalyticsMetadata
import org.pelterex.connect.amazon.cognito.model.AttributeType
import org.pelterex.connect.amazon.cognito.model.AuthenticationResult
import org.pelterex.connect.amazon.cognito.model.CodeDeliveryDetails
import org.pelterex.connect.amazon.cognito.model.ContextData
import org.pelterex.connect.amazon.cognito.model.CustomSender
import org.pelterex.connect.amazon.cognito.model.DeviceConfiguration
import org.pelterex.connect.amazon.cognito.model.EmailConfiguration
import org.pelterex.connect.amazon.cognito.model.HttpHeader
import org.pelterex.connect.amazon.cognito.model.InviteMessageTemplate
import org.pelterex.connect.amazon.cognito.model.Jwk
import org.pelterex.connect.amazon.cognito.model.Jwks
import org.pelterex.connect.amazon.cognito.model.KotshiAccountRecoverySettingJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiAdminCreateUserConfigJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiAnalyticsConfigurationJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiAnalyticsMetadataJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiAttributeTypeJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiAuthenticationResultJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiCodeDeliveryDetailsJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiContextDataJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiCustomSenderJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiDeviceConfigurationJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiEmailConfigurationJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiHttpHeaderJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiInviteMessageTemplateJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiJwkJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiJwksJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiMFAOptionsJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiNewDeviceMetadataJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiNumberAttributeConstraintsJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiPasswordPolicyJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiRecoveryOptionJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiSchemaAttributeTypeJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiSmsConfigurationTypeJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiStringAttributeConstraintsJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiTokenValidityUnitsJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiUserContextDataJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiUserJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiUserPoolAddOnsJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiUserPoolClientJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiUserPoolPolicyJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiUserPoolTypeJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiUsernameConfigurationTypeJsonAdapter
import org.pelterex.connect.amazon.cognito.model.KotshiVerificationMessageTemplateJsonAdapter
import org.pelterex.connect.amazon.cognito.model.MFAOptions
import org.pelterex.connect.amazon.cognito.model.NewDeviceMetadata
import org.pelterex.connect.amazon.cognito.model.NumberAttributeConstraints
import org.pelterex.connect.amazon.cognito.model.PasswordPolicy
import org.pelterex.connect.amazon.cognito.model.RecoveryOption
import org.pelterex.connect.amazon.cognito.model.SchemaAttributeType
import org.pelterex.connect.amazon.cognito.model.SmsConfigurationType
import org.pelterex.connect.amazon.cognito.model.StringAttributeConstraints
import org.pelterex.connect.amazon.cognito.model.TokenValidityUnits
import org.pelterex.connect.amazon.cognito.model.User
import org.pelterex.connect.amazon.cognito.model.UserContextData
import org.pelterex.connect.amazon.cognito.model.UserPoolAddOns
import org.pelterex.connect.amazon.cognito.model.UserPoolClient
import org.pelterex.connect.amazon.cognito.model.UserPoolPolicy
import org.pelterex.connect.amazon.cognito.model.UserPoolType
import org.pelterex.connect.amazon.cognito.model.UsernameConfigurationType
import org.pelterex.connect.amazon.cognito.model.VerificationMessageTemplate

/**
 * This is an object because it holds no fields, so one instance can serve every Moshi built with
 * it. It takes effect only after it is registered, for example with
 * Moshi.Builder().add(KotshiCognitoJsonAdapterFactory). Moshi asks added factories in the order
 * they were added, before its built-in adapters. A factory added earlier that also answers for one
 * of these classes would therefore be chosen instead of this one.
 */
object KotshiCognitoJsonAdapterFactory: JsonAdapter.Factory {
  /**
   * Returns a new adapter for a recognized class, or null. Example: a request for User with no
   * annotations reaches the User branch and returns KotshiUserJsonAdapter(moshi). A request for
   * String matches no branch, reaches else and returns null, which leaves Moshi to use its own
   * String adapter.
   */
  override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // Types.getRawType strips type arguments, so a parameterized type such as List<User> becomes
    // List, while a plain Class comes back unchanged. If a listed class were requested with type
    // arguments, it would still match its branch, and those arguments would not be passed to the
    // adapter it gets.
    val rawType = Types.getRawType(type)
    // Moshi passes the request's qualifier annotations in this set, for instance one marked with a
    // custom JsonQualifier. When the set is not empty, returning null lets a factory that knows
    // the qualifier answer. Without this check, these plain adapters would be returned for
    // qualified requests too.
    if (annotations.isNotEmpty()) return null

    // Each branch compares the requested Class for equality, so only the exact class matches. A
    // subclass or implementation of a listed class falls through to null. Branches are tried from
    // the top, and the first equal one wins, so a class listed twice would only ever reach its
    // first adapter. The action package classes come first, then the model package classes.
    return when (rawType) {
      // The mapping is explicit, and nothing here finds classes by scanning. To support a new
      // class, import the class and its adapter and add one branch. Constructors that receive
      // moshi can ask it for the adapters of other types, so the same Moshi instance, with this
      // factory registered, takes part in resolving them.
      AdminCreateUser::class.java
        -> KotshiAdminCreateUserJsonAdapter(moshi)
      AdminDeleteUser::class.java
        -> KotshiAdminDeleteUserJsonAdapter(moshi)
      AdminDisableUser::class.java
        -> KotshiAdminDisableUserJsonAdapter(moshi)
      AdminEnableUser::class.java
        -> KotshiAdminEnableUserJsonAdapter(moshi)
      AdminGetUser::class.java
        -> KotshiAdminGetUserJsonAdapter(moshi)
      AdminInitiateAuth::class.java
        -> KotshiAdminInitiateAuthJsonAdapter(moshi)
      AdminResetUserPassword::class.java
        -> KotshiAdminResetUserPasswordJsonAdapter(moshi)
      AdminRespondToAuthChallenge::class.java
        -> KotshiAdminRespondToAuthChallengeJsonAdapter(moshi)
      AdminSetUserPassword::class.java
        -> KotshiAdminSetUserPasswordJsonAdapter(moshi)
      AdminUpdateUserAttributes::class.java
        -> KotshiAdminUpdateUserAttributesJsonAdapter(moshi)
      AssociateSoftwareToken::class.java
        -> KotshiAssociateSoftwareTokenJsonAdapter(moshi)
      AuthInitiated::class.java
        -> KotshiAuthInitiatedJsonAdapter(moshi)
      ConfirmForgotPassword::class.java
        -> KotshiConfirmForgotPasswordJsonAdapter(moshi)
      CreateResourceServer::class.java
        -> KotshiCreateResourceServerJsonAdapter(moshi)
      CreateUserPoolClient::class.java
        -> KotshiCreateUserPoolClientJsonAdapter(moshi)
      CreateUserPoolDomain::class.java
        -> KotshiCreateUserPoolDomainJsonAdapter(moshi)
      // CreateUserPool comes after CreateUserPoolClient and CreateUserPoolDomain. Because matching
      // compares whole classes, not name prefixes, this order has no effect on which adapter is
      // chosen.
      CreateUserPool::class.java
        -> KotshiCreateUserPoolJsonAdapter(moshi)
      // Each Created* class has a branch separate from its Create* counterpart. Removing either
      // branch leaves only that one class without an adapter here; the other keeps resolving as
      // before.
      CreatedResourceServer::class.java
        -> KotshiCreatedResourceServerJsonAdapter(moshi)
      CreatedUser::class.java
        -> KotshiCreatedUserJsonAdapter(moshi)
      CreatedUserPoolClient::class.java
        -> KotshiCreatedUserPoolClientJsonAdapter(moshi)
      CreatedUserPoolDomain::class.java
        -> KotshiCreatedUserPoolDomainJsonAdapter(moshi)
      CreatedUserPool::class.java
        -> KotshiCreatedUserPoolJsonAdapter(moshi)
      CustomDomainConfig::class.java
        -> KotshiCustomDomainConfigJsonAdapter(moshi)
      CustomEmailSender::class.java
        -> KotshiCustomEmailSenderJsonAdapter(moshi)
      CustomSMSSender::class.java
        -> KotshiCustomSMSSenderJsonAdapter(moshi)
      DeleteUserPoolClient::class.java
        -> KotshiDeleteUserPoolClientJsonAdapter(moshi)
      DeleteUserPoolDomain::class.java
        -> KotshiDeleteUserPoolDomainJsonAdapter(moshi)
      DeleteUserPool::class.java
        -> KotshiDeleteUserPoolJsonAdapter(moshi)
      ExistingUser::class.java
        -> KotshiExistingUserJsonAdapter(moshi)
      // ForgotPassword and ForgotPasswordResponse each get their own adapter. Every class that is
      // written or read through Moshi therefore needs its own branch; a branch for its partner
      // class does not cover it.
      ForgotPassword::class.java
        -> KotshiForgotPasswordJsonAdapter(moshi)
      ForgotPasswordResponse::class.java
        -> KotshiForgotPasswordResponseJsonAdapter(moshi)
      GetJwks::class.java
        -> KotshiGetJwksJsonAdapter(moshi)
      GetTokensFromRefreshToken::class.java
        -> KotshiGetTokensFromRefreshTokenJsonAdapter(moshi)
      GetTokensFromRefreshTokenResponse::class.java
        -> KotshiGetTokensFromRefreshTokenResponseJsonAdapter(moshi)
      InitiateAuth::class.java
        -> KotshiInitiateAuthJsonAdapter(moshi)
      // This adapter is built with no arguments, unlike most branches here. If its constructor is
      // changed to take a Moshi parameter, this call must pass moshi, and the compiler reports the
      // mismatch until it does.
      ListUserPools::class.java
        -> KotshiListUserPoolsJsonAdapter()
      ListUsers::class.java
        -> KotshiListUsersJsonAdapter(moshi)
      ListedUser::class.java
        -> KotshiListedUserJsonAdapter(moshi)
      PageOfListedUsers::class.java
        -> KotshiPageOfListedUsersJsonAdapter(moshi)
      ResendConfirmationCode::class.java
        -> KotshiResendConfirmationCodeJsonAdapter(moshi)
      ResendConfirmationCodeResponse::class.java
        -> KotshiResendConfirmationCodeResponseJsonAdapter(moshi)
      ResourceServer::class.java
        -> KotshiResourceServerJsonAdapter(moshi)
      RespondToAuthChallenge::class.java
        -> KotshiRespondToAuthChallengeJsonAdapter(moshi)
      RevokeToken::class.java
        -> KotshiRevokeTokenJsonAdapter(moshi)
      // Scope also uses a no-argument adapter, so this call gives it nothing to look up adapters
      // for other types with. A change that makes the adapter need other types must also change
      // this call.
      Scope::class.java
        -> KotshiScopeJsonAdapter()
      SoftwareTokenSecret::class.java
        -> KotshiSoftwareTokenSecretJsonAdapter(moshi)
      UserPool::class.java
        -> KotshiUserPoolJsonAdapter(moshi)
      UserPools::class.java
        -> KotshiUserPoolsJsonAdapter(moshi)
      VerifyResult::class.java
        -> KotshiVerifyResultJsonAdapter(moshi)
      VerifySoftwareToken::class.java
        -> KotshiVerifySoftwareTokenJsonAdapter(moshi)
      // From here on the branches cover the model package. They are in the same when as the action
      // branches, so the rule of one exact class per branch applies across both packages.
      AccountRecoverySetting::class.java
        -> KotshiAccountRecoverySettingJsonAdapter(moshi)
      AdminCreateUserConfig::class.java
        -> KotshiAdminCreateUserConfigJsonAdapter(moshi)
      AnalyticsConfiguration::class.java
        -> KotshiAnalyticsConfigurationJsonAdapter(moshi)
      // AnalyticsMetadata, AttributeType, DeviceConfiguration and several later model adapters are
      // built without moshi. Which constructors take an argument must match the adapter classes
      // exactly, so a signature change in an adapter means editing its branch here.
      AnalyticsMetadata::class.java
        -> KotshiAnalyticsMetadataJsonAdapter()
      AttributeType::class.java
        -> KotshiAttributeTypeJsonAdapter()
      AuthenticationResult::class.java
        -> KotshiAuthenticationResultJsonAdapter(moshi)
      CodeDeliveryDetails::class.java
        -> KotshiCodeDeliveryDetailsJsonAdapter(moshi)
      ContextData::class.java
        -> KotshiContextDataJsonAdapter(moshi)
      CustomSender::class.java
        -> KotshiCustomSenderJsonAdapter(moshi)
      DeviceConfiguration::class.java
        -> KotshiDeviceConfigurationJsonAdapter()
      EmailConfiguration::class.java
        -> KotshiEmailConfigurationJsonAdapter(moshi)
      HttpHeader::class.java
        -> KotshiHttpHeaderJsonAdapter(moshi)
      InviteMessageTemplate::class.java
        -> KotshiInviteMessageTemplateJsonAdapter()
      // Jwk uses a no-argument adapter, while Jwks just below receives moshi. They are separate
      // branches, so changing how one is built has no effect on how the other is resolved.
      Jwk::class.java
        -> KotshiJwkJsonAdapter()
      Jwks::class.java
        -> KotshiJwksJsonAdapter(moshi)
      // LambdaConfig and its adapter are named by their fully qualified names instead of imports.
      // The class reference compares the same way as an imported one. Moving either class to
      // another package means editing this line, because no import covers it.
      org.pelterex.connect.amazon.cognito.model.LambdaConfig::class.java
        -> org.pelterex.connect.amazon.cognito.model.KotshiLambdaConfigJsonAdapter(moshi)
      MFAOptions::class.java
        -> KotshiMFAOptionsJsonAdapter(moshi)
      NewDeviceMetadata::class.java
        -> KotshiNewDeviceMetadataJsonAdapter()
      NumberAttributeConstraints::class.java
        -> KotshiNumberAttributeConstraintsJsonAdapter()
      PasswordPolicy::class.java
        -> KotshiPasswordPolicyJsonAdapter()
      RecoveryOption::class.java
        -> KotshiRecoveryOptionJsonAdapter(moshi)
      SchemaAttributeType::class.java
        -> KotshiSchemaAttributeTypeJsonAdapter(moshi)
      SmsConfigurationType::class.java
        -> KotshiSmsConfigurationTypeJsonAdapter(moshi)
      StringAttributeConstraints::class.java
        -> KotshiStringAttributeConstraintsJsonAdapter()
      TokenValidityUnits::class.java
        -> KotshiTokenValidityUnitsJsonAdapter(moshi)
      UserContextData::class.java
        -> KotshiUserContextDataJsonAdapter(moshi)
      // User has its own branch, just as ListedUser, ExistingUser and CreatedUser do above. With
      // the exact-class test, a request for one of these never receives another one's adapter.
      User::class.java
        -> KotshiUserJsonAdapter(moshi)
      UserPoolAddOns::class.java
        -> KotshiUserPoolAddOnsJsonAdapter(moshi)
      UserPoolClient::class.java
        -> KotshiUserPoolClientJsonAdapter(moshi)
      UserPoolPolicy::class.java
        -> KotshiUserPoolPolicyJsonAdapter(moshi)
      UserPoolType::class.java
        -> KotshiUserPoolTypeJsonAdapter(moshi)
      UsernameConfigurationType::class.java
        -> KotshiUsernameConfigurationTypeJsonAdapter()
      // This is the last listed class. The else branch returns null for every other raw type,
      // including primitives, collections and any class from either package that has no branch.
      // Moshi then tries its remaining factories and built-in adapters, and throws an exception if
      // none of them can supply an adapter.
      VerificationMessageTemplate::class.java
        -> KotshiVerificationMessageTemplateJsonAdapter()
      else -> null
    }
  }
}
