/*
 * Converts ConfirmForgotPassword values to and from JSON objects. Seven properties go through
 * Moshi adapters resolved once at construction, while ConfirmationCode is a plain String read and
 * written directly on the reader and writer. fromJson gathers keys in any order into nullable
 * locals and skips unknown ones. Once the object is closed, it throws if ClientId, Username,
 * ConfirmationCode or Password is absent or null. The options table and the when branches share
 * one index order.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.cognito.model.AnalyticsMetadata
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.SecretHash
import org.pelterex.connect.amazon.cognito.model.UserContextData
import org.pelterex.connect.amazon.core.model.Password
import org.pelterex.connect.amazon.core.model.Username
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes ConfirmForgotPassword; ClientId, Username, ConfirmationCode and Password are
 * required, and the rest may be absent or null.
 */
@InternalKotshiApi
class KotshiConfirmForgotPasswordJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ConfirmForgotPassword>("KotshiJsonAdapter(ConfirmForgotPassword)") {
    private val clientIdAdapter: JsonAdapter<ClientId> = moshi.adapter(ClientId::class.java, emptySet(), "ClientId")
    private val usernameAdapter: JsonAdapter<Username> = moshi.adapter(Username::class.java, emptySet(), "Username")
    /**
     * There is no adapter field for ConfirmationCode; it is handled inline as a String in both
     * directions.
     */
    private val passwordAdapter: JsonAdapter<Password> = moshi.adapter(Password::class.java, emptySet(), "Password")
    private val secretHashAdapter: JsonAdapter<SecretHash> = moshi.adapter(SecretHash::class.java, emptySet(), "SecretHash")
    private val analyticsMetadataAdapter: JsonAdapter<AnalyticsMetadata> = moshi.adapter(AnalyticsMetadata::class.java, emptySet(), "AnalyticsMetadata")
    private val userContextDataAdapter: JsonAdapter<UserContextData> = moshi.adapter(UserContextData::class.java, emptySet(), "UserContextData")
    private val clientMetadataAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "ClientMetadata")

    /**
     * Indices run from 0 for ClientId to 7 for ClientMetadata. Index 2, ConfirmationCode, matches
     * the inline branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ClientId", "Username", "ConfirmationCode", "Password", "SecretHash", "AnalyticsMetadata", "UserContextData", "ClientMetadata")

    override fun toJson(writer: JsonWriter, value: ConfirmForgotPassword?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("ClientId")
        clientIdAdapter.toJson(writer, value.clientId)
        writer.name("Username")
        usernameAdapter.toJson(writer, value.username)
        writer.name("ConfirmationCode")
        // Written straight to the writer as a JSON string, without going through any adapter Moshi
        // may hold for String.
        writer.value(value.confirmationCode)
        writer.name("Password")
        passwordAdapter.toJson(writer, value.password)
        writer.name("SecretHash")
        secretHashAdapter.toJson(writer, value.secretHash)
        writer.name("AnalyticsMetadata")
        analyticsMetadataAdapter.toJson(writer, value.analyticsMetadata)
        writer.name("UserContextData")
        userContextDataAdapter.toJson(writer, value.userContextData)
        writer.name("ClientMetadata")
        clientMetadataAdapter.toJson(writer, value.clientMetadata)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ConfirmForgotPassword? {
        // A leading JSON null is consumed and returned as null instead of being parsed as an
        // object.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var clientId: ClientId? = null
        var username: Username? = null
        var confirmationCode: String? = null
        var password: Password? = null
        var secretHash: SecretHash? = null
        var analyticsMetadata: AnalyticsMetadata? = null
        var userContextData: UserContextData? = null
        var clientMetadata: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> clientId = clientIdAdapter.fromJson(reader)
                1 -> username = usernameAdapter.fromJson(reader)
                // A JSON null is consumed with skipValue and stored as null, because nextString
                // would throw on it. The null is then reported by the required check below instead
                // of as a type error.
                2 -> confirmationCode = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                3 -> password = passwordAdapter.fromJson(reader)
                4 -> secretHash = secretHashAdapter.fromJson(reader)
                5 -> analyticsMetadata = analyticsMetadataAdapter.fromJson(reader)
                6 -> userContextData = userContextDataAdapter.fromJson(reader)
                7 -> clientMetadata = clientMetadataAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched name (-1) is skipped together with its value, so extra keys are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _missing: StringBuilder? = null
        if (clientId == null) _missing = _missing.appendNullableError("ClientId")
        if (username == null) _missing = _missing.appendNullableError("Username")
        // All four required checks run before the throw. For example,
        // {"ClientId":"c","Username":"u"} fails once, naming ConfirmationCode and Password.
        if (confirmationCode == null) _missing = _missing.appendNullableError("ConfirmationCode")
        if (password == null) _missing = _missing.appendNullableError("Password")
        if (_missing != null) {
            // The path is read after endObject, so it locates this object rather than one of its
            // fields.
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
        // Past the check, the required values are non-null, so these !! assertions hold. Optional
        // values pass through as null when they are absent.
        return ConfirmForgotPassword(
            clientId = clientId!!,
            username = username!!,
            confirmationCode = confirmationCode!!,
            password = password!!,
            secretHash = secretHash,
            analyticsMetadata = analyticsMetadata,
            userContextData = userContextData,
            clientMetadata = clientMetadata
        )
    }
}
