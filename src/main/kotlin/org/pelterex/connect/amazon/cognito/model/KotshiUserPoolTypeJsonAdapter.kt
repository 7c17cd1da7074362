/*
 * Converts UserPoolType values to and from JSON objects with Moshi, using one key for each of the
 * 31 constructor properties. Nested, list and map properties go through child adapters that are
 * fetched from the Moshi instance once, at construction. Strings and the user count are written
 * and read directly on the writer and reader. Writing emits every key in a fixed order. Reading
 * fills local variables key by key and records in a bit mask which keys appeared. It then calls
 * the primary constructor if every key was present, or otherwise a reflective defaults
 * constructor, which is looked up once and cached in a volatile field.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

/**
 * After construction, the only state that changes is the cached constructor. The child adapters
 * and options never change, so one instance can serve any number of reads and writes.
 */
@InternalKotshiApi
@Suppress("SpellCheckingInspection", "DEPRECATION", "RedundantVisibilityModifier")
public class KotshiUserPoolTypeJsonAdapter(moshi: Moshi) : NamedJsonAdapter<UserPoolType>("KotshiJsonAdapter(UserPoolType)") {
    /**
     * The empty set means the lookup asks for no qualifier annotations. The trailing name only
     * labels the lookup in Moshi's error messages. All lookups run in the constructor, so a type
     * with no registered adapter fails when this adapter is built, not on first use.
     */
    private val accountRecoverySettingAdapter: JsonAdapter<AccountRecoverySetting?> = moshi.adapter(AccountRecoverySetting::class.java, kotlin.collections.emptySet(), "AccountRecoverySetting")

    private val adminCreateUserConfigAdapter: JsonAdapter<AdminCreateUserConfig?> = moshi.adapter(AdminCreateUserConfig::class.java, kotlin.collections.emptySet(), "AdminCreateUserConfig")

    /**
     * The list type is built with Types.newParameterizedType so the element type reaches Moshi and
     * each element is decoded as AliasAttribute. A raw List would lose the element type.
     */
    private val aliasAttributesAdapter: JsonAdapter<List<AliasAttribute>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AliasAttribute::class.java), kotlin.collections.emptySet(), "AliasAttributes")

    private val arnAdapter: JsonAdapter<ARN?> = moshi.adapter(ARN::class.java, kotlin.collections.emptySet(), "Arn")

    private val autoVerifiedAttributesAdapter: JsonAdapter<List<AutoVerifiedAttribute>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AutoVerifiedAttribute::class.java), kotlin.collections.emptySet(), "AutoVerifiedAttributes")

    /**
     * CreationDate and LastModifiedDate ask for the same Timestamp type with no qualifiers, but
     * each is held in its own field. Either one can be changed without touching the other.
     */
    private val creationDateAdapter: JsonAdapter<Timestamp?> = moshi.adapter(Timestamp::class.java, kotlin.collections.emptySet(), "CreationDate")

    private val deviceConfigurationAdapter: JsonAdapter<DeviceConfiguration?> = moshi.adapter(DeviceConfiguration::class.java, kotlin.collections.emptySet(), "DeviceConfiguration")

    private val emailConfigurationAdapter: JsonAdapter<EmailConfiguration?> = moshi.adapter(EmailConfiguration::class.java, kotlin.collections.emptySet(), "EmailConfiguration")

    /**
     * Id is not written as a plain string. It is delegated to whatever adapter Moshi resolves for
     * UserPoolId.
     */
    private val idAdapter: JsonAdapter<UserPoolId?> = moshi.adapter(UserPoolId::class.java, kotlin.collections.emptySet(), "Id")

    private val lambdaConfigAdapter: JsonAdapter<LambdaConfig?> = moshi.adapter(LambdaConfig::class.java, kotlin.collections.emptySet(), "LambdaConfig")

    private val lastModifiedDateAdapter: JsonAdapter<Timestamp?> = moshi.adapter(Timestamp::class.java, kotlin.collections.emptySet(), "LastModifiedDate")

    private val mfaConfigurationAdapter: JsonAdapter<MFAConfiguration?> = moshi.adapter(MFAConfiguration::class.java, kotlin.collections.emptySet(), "MfaConfiguration")

    private val policiesAdapter: JsonAdapter<UserPoolPolicy?> = moshi.adapter(UserPoolPolicy::class.java, kotlin.collections.emptySet(), "Policies")

    private val schemaAttributesAdapter: JsonAdapter<List<SchemaAttributeType>?> = moshi.adapter(Types.newParameterizedType(List::class.java, SchemaAttributeType::class.java), kotlin.collections.emptySet(), "SchemaAttributes")

    private val smsConfigurationAdapter: JsonAdapter<SmsConfigurationType?> = moshi.adapter(SmsConfigurationType::class.java, kotlin.collections.emptySet(), "SmsConfiguration")

    private val usernameAttributesAdapter: JsonAdapter<List<UsernameAttribute>?> = moshi.adapter(Types.newParameterizedType(List::class.java, UsernameAttribute::class.java), kotlin.collections.emptySet(), "UsernameAttributes")

    private val usernameConfigurationAdapter: JsonAdapter<UsernameConfigurationType?> = moshi.adapter(UsernameConfigurationType::class.java, kotlin.collections.emptySet(), "UsernameConfiguration")

    private val userPoolAddOnsAdapter: JsonAdapter<UserPoolAddOns?> = moshi.adapter(UserPoolAddOns::class.java, kotlin.collections.emptySet(), "UserPoolAddOns")

    /**
     * The tags map is typed as String to String. Tag values that are not strings make this child
     * adapter fail the whole read.
     */
    private val userPoolTagsAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), kotlin.collections.emptySet(), "UserPoolTags")

    private val verificationMessageTemplateAdapter: JsonAdapter<VerificationMessageTemplate?> = moshi.adapter(VerificationMessageTemplate::class.java, kotlin.collections.emptySet(), "VerificationMessageTemplate")

    /**
     * selectName returns the position of a matched key in this list. The when branches in fromJson
     * depend on that position, and so do the mask bit positions, which must line up with the
     * constructor parameter order. Inserting or reordering a name shifts every later index and
     * bit. Matching is exact and case-sensitive, so a key like "arn" counts as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "AccountRecoverySetting",
        "AdminCreateUserConfig",
        "AliasAttributes",
        "Arn",
        "AutoVerifiedAttributes",
        "CreationDate",
        "CustomDomain",
        "DeviceConfiguration",
        "Domain",
        "EmailConfiguration",
        "EmailConfigurationFailure",
        "EmailVerificationMessage",
        "EmailVerificationSubject",
        "EstimatedNumberOfUsers",
        "Id",
        "LambdaConfig",
        "LastModifiedDate",
        "MfaConfiguration",
        "Name",
        "Policies",
        "SchemaAttributes",
        "SmsAuthenticationMessage",
        "SmsConfiguration",
        "SmsConfigurationFailure",
        "SmsVerificationMessage",
        "Status",
        "UsernameAttributes",
        "UsernameConfiguration",
        "UserPoolAddOns",
        "UserPoolTags",
        "VerificationMessageTemplate"
    )

    /**
     * Reflection is costly, so the result is cached here and reused by later reads. The field is
     * volatile so a constructor stored by one thread is seen by others. Two threads that miss at
     * the same time each do the lookup, and the last write wins.
     */
    @Volatile
    private var defaultConstructor: Constructor<UserPoolType>? = null

    /**
     * Writes all 31 keys in the same order as the options list, including keys whose value is
     * null. The reader does not depend on that order.
     */
    public override fun toJson(writer: JsonWriter, value: UserPoolType?) {
        // A null UserPoolType becomes a JSON null, not an empty object.
        if (value == null) {
            writer.nullValue()
        } else {
            // Each name call must be followed by exactly one value call. Skipping one would leave
            // the writer with a dangling name and make the next name call fail.
            writer.beginObject()
            writer.name("AccountRecoverySetting")
            accountRecoverySettingAdapter.toJson(writer, value.accountRecoverySetting)
            writer.name("AdminCreateUserConfig")
            adminCreateUserConfigAdapter.toJson(writer, value.adminCreateUserConfig)
            writer.name("AliasAttributes")
            aliasAttributesAdapter.toJson(writer, value.aliasAttributes)
            writer.name("Arn")
            arnAdapter.toJson(writer, value.arn)
            writer.name("AutoVerifiedAttributes")
            autoVerifiedAttributesAdapter.toJson(writer, value.autoVerifiedAttributes)
            writer.name("CreationDate")
            creationDateAdapter.toJson(writer, value.creationDate)
            writer.name("CustomDomain")
            // A null String goes through the writer's null handling. Whether the key then appears
            // with null or is dropped follows the writer's serializeNulls setting.
            writer.value(value.customDomain)
            writer.name("DeviceConfiguration")
            deviceConfigurationAdapter.toJson(writer, value.deviceConfiguration)
            writer.name("Domain")
            writer.value(value.domain)
            writer.name("EmailConfiguration")
            emailConfigurationAdapter.toJson(writer, value.emailConfiguration)
            writer.name("EmailConfigurationFailure")
            writer.value(value.emailConfigurationFailure)
            writer.name("EmailVerificationMessage")
            writer.value(value.emailVerificationMessage)
            writer.name("EmailVerificationSubject")
            writer.value(value.emailVerificationSubject)
            writer.name("EstimatedNumberOfUsers")
            // The nullable Int is written as a JSON number, or as null when absent.
            writer.value(value.estimatedNumberOfUsers)
            writer.name("Id")
            idAdapter.toJson(writer, value.id)
            writer.name("LambdaConfig")
            lambdaConfigAdapter.toJson(writer, value.lambdaConfig)
            writer.name("LastModifiedDate")
            lastModifiedDateAdapter.toJson(writer, value.lastModifiedDate)
            writer.name("MfaConfiguration")
            mfaConfigurationAdapter.toJson(writer, value.mfaConfiguration)
            writer.name("Name")
            writer.value(value.name)
            writer.name("Policies")
            policiesAdapter.toJson(writer, value.policies)
            writer.name("SchemaAttributes")
            schemaAttributesAdapter.toJson(writer, value.schemaAttributes)
            writer.name("SmsAuthenticationMessage")
            writer.value(value.smsAuthenticationMessage)
            writer.name("SmsConfiguration")
            smsConfigurationAdapter.toJson(writer, value.smsConfiguration)
            writer.name("SmsConfigurationFailure")
            writer.value(value.smsConfigurationFailure)
            writer.name("SmsVerificationMessage")
            writer.value(value.smsVerificationMessage)
            writer.name("Status")
            writer.value(value.status)
            writer.name("UsernameAttributes")
            usernameAttributesAdapter.toJson(writer, value.usernameAttributes)
            writer.name("UsernameConfiguration")
            usernameConfigurationAdapter.toJson(writer, value.usernameConfiguration)
            writer.name("UserPoolAddOns")
            userPoolAddOnsAdapter.toJson(writer, value.userPoolAddOns)
            writer.name("UserPoolTags")
            userPoolTagsAdapter.toJson(writer, value.userPoolTags)
            writer.name("VerificationMessageTemplate")
            verificationMessageTemplateAdapter.toJson(writer, value.verificationMessageTemplate)
            writer.endObject()
        }
    }

    /**
     * Reads one JSON object and rejects any other top-level token except null. Keys may come in
     * any order. Unknown keys are skipped, and a key given twice keeps its last value.
     */
    public override fun fromJson(reader: JsonReader): UserPoolType? {
        // A JSON null is consumed and returned as a null UserPoolType, without entering the
        // object.
        if (reader.peek() == Token.NULL) {
            return reader.nextNull<UserPoolType>()
        }
        // Every local starts as null. At this point an explicit JSON null and a missing key look
        // the same; only the mask tells them apart.
        var accountRecoverySetting: AccountRecoverySetting? = null
        var adminCreateUserConfig: AdminCreateUserConfig? = null
        var aliasAttributes: List<AliasAttribute>? = null
        var arn: ARN? = null
        var autoVerifiedAttributes: List<AutoVerifiedAttribute>? = null
        var creationDate: Timestamp? = null
        var customDomain: String? = null
        var deviceConfiguration: DeviceConfiguration? = null
        var domain: String? = null
        var emailConfiguration: EmailConfiguration? = null
        var emailConfigurationFailure: String? = null
        var emailVerificationMessage: String? = null
        var emailVerificationSubject: String? = null
        var estimatedNumberOfUsers: Int? = null
        var id: UserPoolId? = null
        var lambdaConfig: LambdaConfig? = null
        var lastModifiedDate: Timestamp? = null
        var mfaConfiguration: MFAConfiguration? = null
        var name: String? = null
        var policies: UserPoolPolicy? = null
        var schemaAttributes: List<SchemaAttributeType>? = null
        var smsAuthenticationMessage: String? = null
        var smsConfiguration: SmsConfigurationType? = null
        var smsConfigurationFailure: String? = null
        var smsVerificationMessage: String? = null
        var status: String? = null
        var usernameAttributes: List<UsernameAttribute>? = null
        var usernameConfiguration: UsernameConfigurationType? = null
        var userPoolAddOns: UserPoolAddOns? = null
        var userPoolTags: Map<String, String>? = null
        var verificationMessageTemplate: VerificationMessageTemplate? = null
        // A set bit marks a parameter absent from the JSON, left to its default value
        var mask = -1
        // beginObject throws if the next token is an array, string or number rather than an
        // object.
        reader.beginObject()
        while (reader.hasNext()) {
            // An index from 0 to 30 maps to a property. -1 means the name matched nothing in
            // options and has not been consumed yet.
            when (reader.selectName(options)) {
                0 -> {
                    accountRecoverySetting = accountRecoverySettingAdapter.fromJson(reader)
                    // Each branch clears the bit whose position equals its options index. Here bit
                    // 0 is cleared. Likewise, index 6 (CustomDomain) ANDs with 0xffffffbf, which
                    // clears the 0x40 bit.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    adminCreateUserConfig = adminCreateUserConfigAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    aliasAttributes = aliasAttributesAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    arn = arnAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    autoVerifiedAttributes = autoVerifiedAttributesAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    creationDate = creationDateAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    // An explicit null is consumed and stored as null, and the key still counts as
                    // present. The constructor default is therefore not applied. nextString also
                    // accepts a number and returns it as text. It throws for booleans, objects or
                    // arrays.
                    customDomain = if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextString()
                    }

                    // The bit is cleared after either branch, so a key sent as null overrides any
                    // default the class declares.
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    deviceConfiguration = deviceConfigurationAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    domain = if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextString()
                    }

                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    emailConfiguration = emailConfigurationAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    emailConfigurationFailure = if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextString()
                    }

                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    emailVerificationMessage = if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextString()
                    }

                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    emailVerificationSubject = if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextString()
                    }

                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    // Same null handling as the strings. A JSON null for EstimatedNumberOfUsers
                    // yields a null Int, not zero.
                    estimatedNumberOfUsers = if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        // nextInt throws for a number that is not an exact Int, such as 2.5, or
                        // one outside the Int range.
                        reader.nextInt()
                    }

                    mask = mask and 0xffffdfff.toInt()
                }
                14 -> {
                    id = idAdapter.fromJson(reader)
                    mask = mask and 0xffffbfff.toInt()
                }
                15 -> {
                    lambdaConfig = lambdaConfigAdapter.fromJson(reader)
                    mask = mask and 0xffff7fff.toInt()
                }
                16 -> {
                    lastModifiedDate = lastModifiedDateAdapter.fromJson(reader)
                    mask = mask and 0xfffeffff.toInt()
                }
                17 -> {
                    mfaConfiguration = mfaConfigurationAdapter.fromJson(reader)
                    mask = mask and 0xfffdffff.toInt()
                }
                18 -> {
                    name = if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextString()
                    }

                    mask = mask and 0xfffbffff.toInt()
                }
                19 -> {
                    policies = policiesAdapter.fromJson(reader)
                    mask = mask and 0xfff7ffff.toInt()
                }
                20 -> {
                    schemaAttributes = schemaAttributesAdapter.fromJson(reader)
                    mask = mask and 0xffefffff.toInt()
                }
                21 -> {
                    smsAuthenticationMessage = if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextString()
                    }

                    mask = mask and 0xffdfffff.toInt()
                }
                22 -> {
                    smsConfiguration = smsConfigurationAdapter.fromJson(reader)
                    mask = mask and 0xffbfffff.toInt()
                }
                23 -> {
                    smsConfigurationFailure = if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextString()
                    }

                    mask = mask and 0xff7fffff.toInt()
                }
                24 -> {
                    smsVerificationMessage = if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextString()
                    }

                    mask = mask and 0xfeffffff.toInt()
                }
                25 -> {
                    status = if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextString()
                    }

                    mask = mask and 0xfdffffff.toInt()
                }
                26 -> {
                    usernameAttributes = usernameAttributesAdapter.fromJson(reader)
                    mask = mask and 0xfbffffff.toInt()
                }
                27 -> {
                    usernameConfiguration = usernameConfigurationAdapter.fromJson(reader)
                    mask = mask and 0xf7ffffff.toInt()
                }
                28 -> {
                    userPoolAddOns = userPoolAddOnsAdapter.fromJson(reader)
                    mask = mask and 0xefffffff.toInt()
                }
                29 -> {
                    userPoolTags = userPoolTagsAdapter.fromJson(reader)
                    mask = mask and 0xdfffffff.toInt()
                }
                30 -> {
                    verificationMessageTemplate = verificationMessageTemplateAdapter.fromJson(reader)
                    mask = mask and 0xbfffffff.toInt()
                }
                -1 -> {
                    // Both the name and its value must be consumed to keep the reader aligned with
                    // the next key. The mask is left unchanged. If the reader has failOnUnknown
                    // enabled, skipName throws instead.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. Any trailing content after this object is left for the
        // caller.
        reader.endObject()
        // Only the unused top bit left set means every property was present
        return if (mask == 0x80000000.toInt()) {
            // Taken only when all 31 keys appeared, even if some had null values. No reflection is
            // needed, and the class's own defaults are never used.
            UserPoolType(
                accountRecoverySetting = accountRecoverySetting,
                adminCreateUserConfig = adminCreateUserConfig,
                aliasAttributes = aliasAttributes,
                arn = arn,
                autoVerifiedAttributes = autoVerifiedAttributes,
                creationDate = creationDate,
                customDomain = customDomain,
                deviceConfiguration = deviceConfiguration,
                domain = domain,
                emailConfiguration = emailConfiguration,
                emailConfigurationFailure = emailConfigurationFailure,
                emailVerificationMessage = emailVerificationMessage,
                emailVerificationSubject = emailVerificationSubject,
                estimatedNumberOfUsers = estimatedNumberOfUsers,
                id = id,
                lambdaConfig = lambdaConfig,
                lastModifiedDate = lastModifiedDate,
                mfaConfiguration = mfaConfiguration,
                name = name,
                policies = policies,
                schemaAttributes = schemaAttributes,
                smsAuthenticationMessage = smsAuthenticationMessage,
                smsConfiguration = smsConfiguration,
                smsConfigurationFailure = smsConfigurationFailure,
                smsVerificationMessage = smsVerificationMessage,
                status = status,
                usernameAttributes = usernameAttributes,
                usernameConfiguration = usernameConfiguration,
                userPoolAddOns = userPoolAddOns,
                userPoolTags = userPoolTags,
                verificationMessageTemplate = verificationMessageTemplate
            )
        } else {
            // Synthetic defaults constructor: takes the mask and a DefaultConstructorMarker
            var localConstructor = defaultConstructor
            // Reached the first time a read has at least one missing key. Later reads take the
            // value cached in defaultConstructor.
            if (localConstructor == null) {
                // The parameter list must match the class's constructor exactly. That means the 31
                // property types in declaration order, with List and Map erased to their raw
                // classes and the nullable Int boxed as Integer. Then comes a primitive int for
                // the mask and the marker. If a property is added, removed or retyped, this throws
                // NoSuchMethodException, but only on this path, so reads with every key present
                // still succeed.
                localConstructor = UserPoolType::class.java.getDeclaredConstructor(AccountRecoverySetting::class.java, AdminCreateUserConfig::class.java, List::class.java, ARN::class.java, List::class.java, Timestamp::class.java, String::class.java, DeviceConfiguration::class.java, String::class.java, EmailConfiguration::class.java, String::class.java, String::class.java, String::class.java, Integer::class.java, UserPoolId::class.java, LambdaConfig::class.java, Timestamp::class.java, MFAConfiguration::class.java, String::class.java, UserPoolPolicy::class.java, List::class.java, String::class.java, SmsConfigurationType::class.java, String::class.java, String::class.java, String::class.java, List::class.java, UsernameConfigurationType::class.java, UserPoolAddOns::class.java, Map::class.java, VerificationMessageTemplate::class.java, Int::class.javaPrimitiveType!!, DefaultConstructorMarker::class.java)
                // The constructor is published only after it is fully found, so another thread
                // never sees a partial value.
                this.defaultConstructor = localConstructor
            }
            // For example, JSON holding only "Id" and "Name" clears bits 14 and 18. The
            // constructor then gets nulls for the other 29 arguments along with a mask whose bits
            // for those 29 are set, and it uses the declared defaults for them. The marker
            // argument is null. Any exception thrown inside the constructor comes back wrapped in
            // InvocationTargetException.
            localConstructor.newInstance(accountRecoverySetting, adminCreateUserConfig, aliasAttributes, arn, autoVerifiedAttributes, creationDate, customDomain, deviceConfiguration, domain, emailConfiguration, emailConfigurationFailure, emailVerificationMessage, emailVerificationSubject, estimatedNumberOfUsers, id, lambdaConfig, lastModifiedDate, mfaConfiguration, name, policies, schemaAttributes, smsAuthenticationMessage, smsConfiguration, smsConfigurationFailure, smsVerificationMessage, status, usernameAttributes, usernameConfiguration, userPoolAddOns, userPoolTags, verificationMessageTemplate, mask, null)
        }
    }

}
