/*
 * Converts a CreateUserPool request to and from a JSON object whose keys are the PascalCase names
 * listed in options. The constructor looks up one Moshi adapter for each structured property, and
 * both toJson and fromJson hand those values to it. The four message strings are written and read
 * directly on the writer and reader. fromJson fills one nullable local per key and checks PoolName
 * only after the whole object is consumed, so a missing or null PoolName surfaces as a
 * JsonDataException rather than a null-pointer failure. The order of names in options must match
 * the numbered branches in fromJson.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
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
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes CreateUserPool; PoolName is required, and the rest may be absent or null.
 */
@InternalKotshiApi
class KotshiCreateUserPoolJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreateUserPool>("KotshiJsonAdapter(CreateUserPool)") {
    /**
     * Each nested adapter is looked up once here and reused for every call. The empty set means no
     * qualifier annotations, and the last argument names the field in Moshi's error messages if
     * the lookup fails.
     */
    private val poolNameAdapter: JsonAdapter<PoolName> = moshi.adapter(PoolName::class.java, emptySet(), "PoolName")
    private val policiesAdapter: JsonAdapter<UserPoolPolicy> = moshi.adapter(UserPoolPolicy::class.java, emptySet(), "Policies")
    private val lambdaConfigAdapter: JsonAdapter<LambdaConfig> = moshi.adapter(LambdaConfig::class.java, emptySet(), "LambdaConfig")
    /**
     * List and map properties need a parameterized Type, because a raw List class would lose the
     * element type, here AutoVerifiedAttribute.
     */
    private val autoVerifiedAttributesAdapter: JsonAdapter<List<AutoVerifiedAttribute>> = moshi.adapter(Types.newParameterizedType(List::class.java, AutoVerifiedAttribute::class.java), emptySet(), "AutoVerifiedAttributes")
    private val aliasAttributesAdapter: JsonAdapter<List<AliasAttribute>> = moshi.adapter(Types.newParameterizedType(List::class.java, AliasAttribute::class.java), emptySet(), "AliasAttributes")
    private val usernameAttributesAdapter: JsonAdapter<List<UsernameAttribute>> = moshi.adapter(Types.newParameterizedType(List::class.java, UsernameAttribute::class.java), emptySet(), "UsernameAttributes")
    private val verificationMessageTemplateAdapter: JsonAdapter<VerificationMessageTemplate> = moshi.adapter(VerificationMessageTemplate::class.java, emptySet(), "VerificationMessageTemplate")
    private val mfaConfigurationAdapter: JsonAdapter<MFAConfiguration> = moshi.adapter(MFAConfiguration::class.java, emptySet(), "MfaConfiguration")
    private val deviceConfigurationAdapter: JsonAdapter<DeviceConfiguration> = moshi.adapter(DeviceConfiguration::class.java, emptySet(), "DeviceConfiguration")
    private val emailConfigurationAdapter: JsonAdapter<EmailConfiguration> = moshi.adapter(EmailConfiguration::class.java, emptySet(), "EmailConfiguration")
    private val smsConfigurationAdapter: JsonAdapter<SmsConfigurationType> = moshi.adapter(SmsConfigurationType::class.java, emptySet(), "SmsConfiguration")
    /**
     * Tags are read as a String-to-String map, so a tag whose value is a JSON object or array
     * fails inside this adapter rather than being skipped.
     */
    private val userPoolTagsAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "UserPoolTags")
    private val adminCreateUserConfigAdapter: JsonAdapter<AdminCreateUserConfig> = moshi.adapter(AdminCreateUserConfig::class.java, emptySet(), "AdminCreateUserConfig")
    private val schemaAdapter: JsonAdapter<List<SchemaAttributeType>> = moshi.adapter(Types.newParameterizedType(List::class.java, SchemaAttributeType::class.java), emptySet(), "Schema")
    private val userPoolAddOnsAdapter: JsonAdapter<UserPoolAddOns> = moshi.adapter(UserPoolAddOns::class.java, emptySet(), "UserPoolAddOns")
    private val usernameConfigurationAdapter: JsonAdapter<UsernameConfigurationType> = moshi.adapter(UsernameConfigurationType::class.java, emptySet(), "UsernameConfiguration")
    private val accountRecoverySettingAdapter: JsonAdapter<AccountRecoverySetting> = moshi.adapter(AccountRecoverySetting::class.java, emptySet(), "AccountRecoverySetting")

    /**
     * selectName returns the position of the matched name in this list, for example 0 for
     * "PoolName" and 11 for "MfaConfiguration". The when branches in fromJson are keyed by these
     * indexes, so inserting or reordering a name shifts every later branch. The names are prepared
     * once so each key can be matched without building a new String.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("PoolName", "Policies", "LambdaConfig", "AutoVerifiedAttributes", "AliasAttributes", "UsernameAttributes", "SmsVerificationMessage", "EmailVerificationMessage", "EmailVerificationSubject", "VerificationMessageTemplate", "SmsAuthenticationMessage", "MfaConfiguration", "DeviceConfiguration", "EmailConfiguration", "SmsConfiguration", "UserPoolTags", "AdminCreateUserConfig", "Schema", "UserPoolAddOns", "UsernameConfiguration", "AccountRecoverySetting")

    /**
     * A null request becomes a JSON null. Otherwise all 21 keys are written in a fixed order, and
     * null properties still go through writer.value or their adapter rather than being left out
     * here.
     */
    override fun toJson(writer: JsonWriter, value: CreateUserPool?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("PoolName")
        poolNameAdapter.toJson(writer, value.poolName)
        writer.name("Policies")
        policiesAdapter.toJson(writer, value.policies)
        writer.name("LambdaConfig")
        lambdaConfigAdapter.toJson(writer, value.lambdaConfig)
        writer.name("AutoVerifiedAttributes")
        autoVerifiedAttributesAdapter.toJson(writer, value.autoVerifiedAttributes)
        writer.name("AliasAttributes")
        aliasAttributesAdapter.toJson(writer, value.aliasAttributes)
        writer.name("UsernameAttributes")
        usernameAttributesAdapter.toJson(writer, value.usernameAttributes)
        writer.name("SmsVerificationMessage")
        // writer.value writes the message as a JSON string, or as a JSON null when it is null.
        // Moshi's writer drops that null together with its name unless serializeNulls is enabled.
        writer.value(value.smsVerificationMessage)
        writer.name("EmailVerificationMessage")
        writer.value(value.emailVerificationMessage)
        writer.name("EmailVerificationSubject")
        writer.value(value.emailVerificationSubject)
        writer.name("VerificationMessageTemplate")
        verificationMessageTemplateAdapter.toJson(writer, value.verificationMessageTemplate)
        writer.name("SmsAuthenticationMessage")
        writer.value(value.smsAuthenticationMessage)
        writer.name("MfaConfiguration")
        mfaConfigurationAdapter.toJson(writer, value.mfaConfiguration)
        writer.name("DeviceConfiguration")
        deviceConfigurationAdapter.toJson(writer, value.deviceConfiguration)
        writer.name("EmailConfiguration")
        emailConfigurationAdapter.toJson(writer, value.emailConfiguration)
        writer.name("SmsConfiguration")
        smsConfigurationAdapter.toJson(writer, value.smsConfiguration)
        writer.name("UserPoolTags")
        userPoolTagsAdapter.toJson(writer, value.userPoolTags)
        writer.name("AdminCreateUserConfig")
        adminCreateUserConfigAdapter.toJson(writer, value.adminCreateUserConfig)
        writer.name("Schema")
        schemaAdapter.toJson(writer, value.schema)
        writer.name("UserPoolAddOns")
        userPoolAddOnsAdapter.toJson(writer, value.userPoolAddOns)
        writer.name("UsernameConfiguration")
        usernameConfigurationAdapter.toJson(writer, value.usernameConfiguration)
        writer.name("AccountRecoverySetting")
        accountRecoverySettingAdapter.toJson(writer, value.accountRecoverySetting)
        writer.endObject()
    }

    /**
     * A JSON null is consumed and yields null without reading further. Any other token must open
     * an object, or beginObject throws.
     */
    override fun fromJson(reader: JsonReader): CreateUserPool? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Every local starts as null, which also means "not seen yet", so an absent key and an
        // explicit JSON null end in the same state.
        var poolName: PoolName? = null
        var policies: UserPoolPolicy? = null
        var lambdaConfig: LambdaConfig? = null
        var autoVerifiedAttributes: List<AutoVerifiedAttribute>? = null
        var aliasAttributes: List<AliasAttribute>? = null
        var usernameAttributes: List<UsernameAttribute>? = null
        var smsVerificationMessage: String? = null
        var emailVerificationMessage: String? = null
        var emailVerificationSubject: String? = null
        var verificationMessageTemplate: VerificationMessageTemplate? = null
        var smsAuthenticationMessage: String? = null
        var mfaConfiguration: MFAConfiguration? = null
        var deviceConfiguration: DeviceConfiguration? = null
        var emailConfiguration: EmailConfiguration? = null
        var smsConfiguration: SmsConfigurationType? = null
        var userPoolTags: Map<String, String>? = null
        var adminCreateUserConfig: AdminCreateUserConfig? = null
        var schema: List<SchemaAttributeType>? = null
        var userPoolAddOns: UserPoolAddOns? = null
        var usernameConfiguration: UsernameConfigurationType? = null
        var accountRecoverySetting: AccountRecoverySetting? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice simply overwrites the earlier value, so the last occurrence
            // wins.
            when (reader.selectName(options)) {
                0 -> poolName = poolNameAdapter.fromJson(reader)
                1 -> policies = policiesAdapter.fromJson(reader)
                2 -> lambdaConfig = lambdaConfigAdapter.fromJson(reader)
                3 -> autoVerifiedAttributes = autoVerifiedAttributesAdapter.fromJson(reader)
                4 -> aliasAttributes = aliasAttributesAdapter.fromJson(reader)
                5 -> usernameAttributes = usernameAttributesAdapter.fromJson(reader)
                // A JSON null is consumed with skipValue and stored as null, because nextString
                // would throw on it. nextString also accepts a number token and returns its text,
                // so "SmsVerificationMessage": 5 is stored as "5".
                6 -> smsVerificationMessage = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                7 -> emailVerificationMessage = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                8 -> emailVerificationSubject = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                9 -> verificationMessageTemplate = verificationMessageTemplateAdapter.fromJson(reader)
                10 -> smsAuthenticationMessage = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                11 -> mfaConfiguration = mfaConfigurationAdapter.fromJson(reader)
                12 -> deviceConfiguration = deviceConfigurationAdapter.fromJson(reader)
                13 -> emailConfiguration = emailConfigurationAdapter.fromJson(reader)
                14 -> smsConfiguration = smsConfigurationAdapter.fromJson(reader)
                15 -> userPoolTags = userPoolTagsAdapter.fromJson(reader)
                16 -> adminCreateUserConfig = adminCreateUserConfigAdapter.fromJson(reader)
                17 -> schema = schemaAdapter.fromJson(reader)
                18 -> userPoolAddOns = userPoolAddOnsAdapter.fromJson(reader)
                19 -> usernameConfiguration = usernameConfigurationAdapter.fromJson(reader)
                20 -> accountRecoverySetting = accountRecoverySettingAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before validation, so the path quoted in any error names the
        // object's own position rather than one of its keys.
        reader.endObject()
        // Missing required names are collected in one builder, which appendNullableError creates
        // on first use, so a single exception can list every missing field. PoolName is the only
        // required field here.
        var _missing: StringBuilder? = null
        if (poolName == null) _missing = _missing.appendNullableError("PoolName")
        if (_missing != null) {
            // The message ends with " (at path …)" taken from the reader, for example "$" when the
            // request is the top-level value.
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
        // poolName!! cannot fail, because a null value has already thrown above. Every other
        // property is passed through as read, including nulls.
        return CreateUserPool(
            poolName = poolName!!,
            policies = policies,
            lambdaConfig = lambdaConfig,
            autoVerifiedAttributes = autoVerifiedAttributes,
            aliasAttributes = aliasAttributes,
            usernameAttributes = usernameAttributes,
            smsVerificationMessage = smsVerificationMessage,
            emailVerificationMessage = emailVerificationMessage,
            emailVerificationSubject = emailVerificationSubject,
            verificationMessageTemplate = verificationMessageTemplate,
            smsAuthenticationMessage = smsAuthenticationMessage,
            mfaConfiguration = mfaConfiguration,
            deviceConfiguration = deviceConfiguration,
            emailConfiguration = emailConfiguration,
            smsConfiguration = smsConfiguration,
            userPoolTags = userPoolTags,
            adminCreateUserConfig = adminCreateUserConfig,
            schema = schema,
            userPoolAddOns = userPoolAddOns,
            usernameConfiguration = usernameConfiguration,
            accountRecoverySetting = accountRecoverySetting
        )
    }
}
