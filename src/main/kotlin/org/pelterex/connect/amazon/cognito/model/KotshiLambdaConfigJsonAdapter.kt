/*
 * Converts LambdaConfig to and from a JSON object with thirteen keys. Plain string properties are
 * written and read directly, while the two CustomSender properties and the KMSKeyId property go
 * through adapters taken from the Moshi instance. While reading, fromJson records in a bit mask
 * which keys actually appeared. If every key appeared, it calls the constructor directly.
 * Otherwise it calls Kotlin's synthetic default-argument constructor, found by reflection and
 * cached, so that missing keys take the class's declared defaults.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token.NULL
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.KMSKeyId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

/**
 * The three delegate adapters are requested from the Moshi instance when this adapter is built, so
 * that instance must already be able to supply adapters for CustomSender and KMSKeyId.
 */
@InternalKotshiApi
class KotshiLambdaConfigJsonAdapter(moshi: Moshi) : NamedJsonAdapter<LambdaConfig>("KotshiJsonAdapter(LambdaConfig)") {
    private val customEmailSenderAdapter: JsonAdapter<CustomSender?> = moshi.adapter<CustomSender?>(CustomSender::class.java, emptySet(), "CustomEmailSender")
    private val customSMSSenderAdapter: JsonAdapter<CustomSender?> = moshi.adapter<CustomSender?>(CustomSender::class.java, emptySet(), "CustomSMSSender")
    private val kMSKeyIDAdapter: JsonAdapter<KMSKeyId?> = moshi.adapter<KMSKeyId?>(KMSKeyId::class.java, emptySet(), "KMSKeyID")

    /**
     * selectName returns the position of the matched key in this list. Position i is handled by
     * when-branch i in fromJson and clears mask bit 1 shl i. Reordering or inserting a key means
     * the branches and bit values must move with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CreateAuthChallenge", "CustomEmailSender", "CustomMessage", "CustomSMSSender", "DefineAuthChallenge", "KMSKeyID", "PostAuthentication", "PostConfirmation", "PreAuthentication", "PreSignUp", "PreTokenGeneration", "UserMigration", "VerifyAuthChallengeResponse")

    /**
     * Filled on the first read that lacks a key. Concurrent first reads may each look the
     * constructor up and store it, and either stored reference works for later calls.
     */
    @Volatile
    private var defaultConstructor: Constructor<LambdaConfig>? = null

    /**
     * Every key is written in a fixed order, null properties included. Whether a null property
     * shows up as JSON null or is dropped depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: LambdaConfig?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("CreateAuthChallenge")
        writer.value(value.createAuthChallenge)
        writer.name("CustomEmailSender")
        this.customEmailSenderAdapter.toJson(writer, value.customEmailSender)
        writer.name("CustomMessage")
        writer.value(value.customMessage)
        writer.name("CustomSMSSender")
        this.customSMSSenderAdapter.toJson(writer, value.customSMSSender)
        writer.name("DefineAuthChallenge")
        writer.value(value.defineAuthChallenge)
        writer.name("KMSKeyID")
        this.kMSKeyIDAdapter.toJson(writer, value.kMSKeyID)
        writer.name("PostAuthentication")
        writer.value(value.postAuthentication)
        writer.name("PostConfirmation")
        writer.value(value.postConfirmation)
        writer.name("PreAuthentication")
        writer.value(value.preAuthentication)
        writer.name("PreSignUp")
        writer.value(value.preSignUp)
        writer.name("PreTokenGeneration")
        writer.value(value.preTokenGeneration)
        writer.name("UserMigration")
        writer.value(value.userMigration)
        writer.name("VerifyAuthChallengeResponse")
        writer.value(value.verifyAuthChallengeResponse)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): LambdaConfig? {
        // A JSON null in place of the object is consumed and gives a null result rather than an
        // error.
        if (reader.peek() == NULL) return reader.nextNull<LambdaConfig>()
        var createAuthChallenge: String? = null
        var customEmailSender: CustomSender? = null
        var customMessage: String? = null
        var customSMSSender: CustomSender? = null
        var defineAuthChallenge: String? = null
        var kmsKeyID: KMSKeyId? = null
        var postAuthentication: String? = null
        var postConfirmation: String? = null
        var preAuthentication: String? = null
        var preSignUp: String? = null
        var preTokenGeneration: String? = null
        var userMigration: String? = null
        var verifyAuthChallengeResponse: String? = null
        // All bits start set, meaning "absent". A set bit at the end asks the synthetic
        // constructor to use that parameter's default value.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null is skipped but still clears the bit, so the property stays null
                    // instead of taking its default. With duplicate keys the last non-null value
                    // wins: "CreateAuthChallenge":"a" followed by "CreateAuthChallenge":null
                    // leaves "a".
                    if (reader.peek() == NULL) reader.skipValue() else createAuthChallenge = reader.nextString()
                    mask = mask and 1.inv()
                }
                1 -> {
                    // The delegate adapter reads the whole value, and whatever it returns is
                    // stored. Unlike the string branches, this replaces any earlier value even
                    // when the result is null.
                    customEmailSender = this.customEmailSenderAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    if (reader.peek() == NULL) reader.skipValue() else customMessage = reader.nextString()
                    mask = mask and 4.inv()
                }
                3 -> {
                    customSMSSender = this.customSMSSenderAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    if (reader.peek() == NULL) reader.skipValue() else defineAuthChallenge = reader.nextString()
                    mask = mask and 16.inv()
                }
                5 -> {
                    kmsKeyID = this.kMSKeyIDAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    if (reader.peek() == NULL) reader.skipValue() else postAuthentication = reader.nextString()
                    mask = mask and 64.inv()
                }
                7 -> {
                    if (reader.peek() == NULL) reader.skipValue() else postConfirmation = reader.nextString()
                    mask = mask and 128.inv()
                }
                8 -> {
                    if (reader.peek() == NULL) reader.skipValue() else preAuthentication = reader.nextString()
                    mask = mask and 256.inv()
                }
                9 -> {
                    if (reader.peek() == NULL) reader.skipValue() else preSignUp = reader.nextString()
                    mask = mask and 512.inv()
                }
                10 -> {
                    if (reader.peek() == NULL) reader.skipValue() else preTokenGeneration = reader.nextString()
                    mask = mask and 1024.inv()
                }
                11 -> {
                    if (reader.peek() == NULL) reader.skipValue() else userMigration = reader.nextString()
                    mask = mask and 2048.inv()
                }
                12 -> {
                    if (reader.peek() == NULL) reader.skipValue() else verifyAuthChallengeResponse = reader.nextString()
                    mask = mask and 4096.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName is needed because selectName returning -1 leaves the unknown name
                    // unread. skipValue then discards the value, including any nested object or
                    // array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The low 13 bits are cleared only if all 13 keys appeared, which makes mask equal to
        // -8192, the value of 8191.inv(). The named-argument call then needs no reflection.
        val localResult = if (mask == 8191.inv()) LambdaConfig(
            createAuthChallenge = createAuthChallenge,
            customEmailSender = customEmailSender,
            customMessage = customMessage,
            customSMSSender = customSMSSender,
            defineAuthChallenge = defineAuthChallenge,
            kMSKeyID = kmsKeyID,
            postAuthentication = postAuthentication,
            postConfirmation = postConfirmation,
            preAuthentication = preAuthentication,
            preSignUp = preSignUp,
            preTokenGeneration = preTokenGeneration,
            userMigration = userMigration,
            verifyAuthChallengeResponse = verifyAuthChallengeResponse
        )
        else {
            // The parameter types must match LambdaConfig's parameters in declared order, followed
            // by the Int mask and DefaultConstructorMarker that Kotlin adds for default arguments.
            // A change to the class's parameters must be mirrored here.
            val localConstructor: Constructor<LambdaConfig> = this.defaultConstructor ?: LambdaConfig::class.java.getDeclaredConstructor(String::class.java, CustomSender::class.java, String::class.java, CustomSender::class.java, String::class.java, KMSKeyId::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
            // If only "PreSignUp" appeared, mask is -1 with bit 9 (value 512) cleared, so the
            // other twelve parameters take their defaults. The marker argument is passed as null.
            localConstructor.newInstance(createAuthChallenge, customEmailSender, customMessage, customSMSSender, defineAuthChallenge, kmsKeyID, postAuthentication, postConfirmation, preAuthentication, preSignUp, preTokenGeneration, userMigration, verifyAuthChallengeResponse, mask, null)
        }
        return localResult
    }
}
