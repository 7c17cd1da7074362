/*
 * Converts CreateUserPoolClient values to and from JSON objects with twenty-two properties.
 * Scalars (strings, booleans and ints) are read and written directly on the reader and writer. The
 * id, the units, the analytics configuration and the eight string lists go through Moshi adapters
 * resolved once at construction. fromJson accepts keys in any order, stores each in a nullable
 * local and ignores unknown keys. After the object closes, it throws if UserPoolId or ClientName
 * is absent or null; everything else passes through as null when missing. The options list
 * supplies the indices the when branches switch on, so the two must change together.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.cognito.model.AnalyticsConfiguration
import org.pelterex.connect.amazon.cognito.model.TokenValidityUnits
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes CreateUserPoolClient; UserPoolId and ClientName are required, and the rest may
 * be absent or null.
 */
@InternalKotshiApi
class KotshiCreateUserPoolClientJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreateUserPoolClient>("KotshiJsonAdapter(CreateUserPoolClient)") {
    private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java, emptySet(), "UserPoolId")
    private val tokenValidityUnitsAdapter: JsonAdapter<TokenValidityUnits> = moshi.adapter(TokenValidityUnits::class.java, emptySet(), "TokenValidityUnits")
    /**
     * Each list property has its own List<String> adapter, built with Types.newParameterizedType
     * because a class literal cannot carry the element type.
     */
    private val readAttributesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "ReadAttributes")
    private val writeAttributesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "WriteAttributes")
    private val explicitAuthFlowsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "ExplicitAuthFlows")
    private val supportedIdentityProvidersAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "SupportedIdentityProviders")
    private val callbackURLsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "CallbackURLs")
    private val logoutURLsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "LogoutURLs")
    private val allowedOAuthFlowsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "AllowedOAuthFlows")
    private val allowedOAuthScopesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "AllowedOAuthScopes")
    private val analyticsConfigurationAdapter: JsonAdapter<AnalyticsConfiguration> = moshi.adapter(AnalyticsConfiguration::class.java, emptySet(), "AnalyticsConfiguration")

    /**
     * selectName returns a position in this list; for example, "TokenValidityUnits" is 6 and
     * "AuthSessionValidity" is 21. Inserting a name shifts every later index, and the branches in
     * fromJson must then be renumbered to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId", "ClientName", "GenerateSecret", "RefreshTokenValidity", "AccessTokenValidity", "IdTokenValidity", "TokenValidityUnits", "ReadAttributes", "WriteAttributes", "ExplicitAuthFlows", "SupportedIdentityProviders", "CallbackURLs", "LogoutURLs", "DefaultRedirectURI", "AllowedOAuthFlows", "AllowedOAuthScopes", "AllowedOAuthFlowsUserPoolClient", "AnalyticsConfiguration", "PreventUserExistenceErrors", "EnableTokenRevocation", "EnablePropagateAdditionalUserContextData", "AuthSessionValidity")

    override fun toJson(writer: JsonWriter, value: CreateUserPoolClient?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // All twenty-two keys are written in the options order, so output key order is fixed no
        // matter what order the input had.
        writer.beginObject()
        writer.name("UserPoolId")
        userPoolIdAdapter.toJson(writer, value.userPoolId)
        writer.name("ClientName")
        // Scalar fields are written straight to the writer. For a null String, Boolean or Int the
        // writer emits JSON null, which it drops along with the name unless it serializes nulls.
        writer.value(value.clientName)
        writer.name("GenerateSecret")
        writer.value(value.generateSecret)
        writer.name("RefreshTokenValidity")
        // The Int? fields resolve to the writer's Number overload, so they are written as JSON
        // numbers.
        writer.value(value.refreshTokenValidity)
        writer.name("AccessTokenValidity")
        writer.value(value.accessTokenValidity)
        writer.name("IdTokenValidity")
        writer.value(value.idTokenValidity)
        writer.name("TokenValidityUnits")
        tokenValidityUnitsAdapter.toJson(writer, value.tokenValidityUnits)
        writer.name("ReadAttributes")
        readAttributesAdapter.toJson(writer, value.readAttributes)
        writer.name("WriteAttributes")
        writeAttributesAdapter.toJson(writer, value.writeAttributes)
        writer.name("ExplicitAuthFlows")
        explicitAuthFlowsAdapter.toJson(writer, value.explicitAuthFlows)
        writer.name("SupportedIdentityProviders")
        supportedIdentityProvidersAdapter.toJson(writer, value.supportedIdentityProviders)
        writer.name("CallbackURLs")
        callbackURLsAdapter.toJson(writer, value.callbackURLs)
        writer.name("LogoutURLs")
        logoutURLsAdapter.toJson(writer, value.logoutURLs)
        writer.name("DefaultRedirectURI")
        writer.value(value.defaultRedirectURI)
        writer.name("AllowedOAuthFlows")
        allowedOAuthFlowsAdapter.toJson(writer, value.allowedOAuthFlows)
        writer.name("AllowedOAuthScopes")
        allowedOAuthScopesAdapter.toJson(writer, value.allowedOAuthScopes)
        writer.name("AllowedOAuthFlowsUserPoolClient")
        writer.value(value.allowedOAuthFlowsUserPoolClient)
        writer.name("AnalyticsConfiguration")
        analyticsConfigurationAdapter.toJson(writer, value.analyticsConfiguration)
        writer.name("PreventUserExistenceErrors")
        writer.value(value.preventUserExistenceErrors)
        writer.name("EnableTokenRevocation")
        writer.value(value.enableTokenRevocation)
        writer.name("EnablePropagateAdditionalUserContextData")
        writer.value(value.enablePropagateAdditionalUserContextData)
        writer.name("AuthSessionValidity")
        writer.value(value.authSessionValidity)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CreateUserPoolClient? {
        if (reader.peek() == JsonReader.Token.NULL) {
            // A JSON null in place of the object is consumed and returned as null.
            return reader.nextNull()
        }
        // Every local starts as null, so a key absent from the input leaves its field null. A key
        // seen twice keeps its last value.
        var userPoolId: UserPoolId? = null
        var clientName: String? = null
        var generateSecret: Boolean? = null
        var refreshTokenValidity: Int? = null
        var accessTokenValidity: Int? = null
        var idTokenValidity: Int? = null
        var tokenValidityUnits: TokenValidityUnits? = null
        var readAttributes: List<String>? = null
        var writeAttributes: List<String>? = null
        var explicitAuthFlows: List<String>? = null
        var supportedIdentityProviders: List<String>? = null
        var callbackURLs: List<String>? = null
        var logoutURLs: List<String>? = null
        var defaultRedirectURI: String? = null
        var allowedOAuthFlows: List<String>? = null
        var allowedOAuthScopes: List<String>? = null
        var allowedOAuthFlowsUserPoolClient: Boolean? = null
        var analyticsConfiguration: AnalyticsConfiguration? = null
        var preventUserExistenceErrors: String? = null
        var enableTokenRevocation: Boolean? = null
        var enablePropagateAdditionalUserContextData: Boolean? = null
        var authSessionValidity: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userPoolId = userPoolIdAdapter.fromJson(reader)
                // ClientName is a required String read inline. A JSON null is consumed with
                // skipValue and kept as null, because nextString would throw on it, and the
                // required check below then reports it.
                1 -> clientName = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                // Booleans use the same null guard; a non-boolean token such as the string "true"
                // still reaches nextBoolean and fails.
                2 -> generateSecret = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextBoolean()
                // The validity counts are read with nextInt, which rejects values that have a
                // fractional part or do not fit an Int. For example, 30 reads as 30, while 1.5
                // throws.
                3 -> refreshTokenValidity = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextInt()
                4 -> accessTokenValidity = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextInt()
                5 -> idTokenValidity = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextInt()
                // Adapter-backed branches pass a null token to the adapter itself, unlike the
                // inline scalar branches.
                6 -> tokenValidityUnits = tokenValidityUnitsAdapter.fromJson(reader)
                7 -> readAttributes = readAttributesAdapter.fromJson(reader)
                8 -> writeAttributes = writeAttributesAdapter.fromJson(reader)
                9 -> explicitAuthFlows = explicitAuthFlowsAdapter.fromJson(reader)
                10 -> supportedIdentityProviders = supportedIdentityProvidersAdapter.fromJson(reader)
                11 -> callbackURLs = callbackURLsAdapter.fromJson(reader)
                12 -> logoutURLs = logoutURLsAdapter.fromJson(reader)
                13 -> defaultRedirectURI = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                14 -> allowedOAuthFlows = allowedOAuthFlowsAdapter.fromJson(reader)
                15 -> allowedOAuthScopes = allowedOAuthScopesAdapter.fromJson(reader)
                16 -> allowedOAuthFlowsUserPoolClient = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextBoolean()
                17 -> analyticsConfiguration = analyticsConfigurationAdapter.fromJson(reader)
                // PreventUserExistenceErrors is kept as a raw String, so any text is accepted
                // without being checked against a fixed set.
                18 -> preventUserExistenceErrors = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                19 -> enableTokenRevocation = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextBoolean()
                20 -> enablePropagateAdditionalUserContextData = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextBoolean()
                // AuthSessionValidity follows the same nullable-Int rule as the token validity
                // counts.
                21 -> authSessionValidity = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextInt()
                -1 -> {
                    // A -1 from selectName leaves the name unread, so the name and then its value,
                    // nested or not, are skipped; this is how unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // hasNext has just returned false, so the closing brace is the next token that endObject
        // consumes.
        reader.endObject()
        var _missing: StringBuilder? = null
        // Both required checks run before the throw, so {"ClientName":null} fails with one message
        // naming UserPoolId and ClientName.
        if (userPoolId == null) _missing = _missing.appendNullableError("UserPoolId")
        if (clientName == null) _missing = _missing.appendNullableError("ClientName")
        if (_missing != null) {
            // Because it is taken after endObject, reader.path points at this object rather than
            // at one of its properties.
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
        // Past the check, the two !! assertions hold. The twenty optional properties pass through,
        // where null means either absent or explicit null.
        return CreateUserPoolClient(
            userPoolId = userPoolId!!,
            clientName = clientName!!,
            generateSecret = generateSecret,
            refreshTokenValidity = refreshTokenValidity,
            accessTokenValidity = accessTokenValidity,
            idTokenValidity = idTokenValidity,
            tokenValidityUnits = tokenValidityUnits,
            readAttributes = readAttributes,
            writeAttributes = writeAttributes,
            explicitAuthFlows = explicitAuthFlows,
            supportedIdentityProviders = supportedIdentityProviders,
            callbackURLs = callbackURLs,
            logoutURLs = logoutURLs,
            defaultRedirectURI = defaultRedirectURI,
            allowedOAuthFlows = allowedOAuthFlows,
            allowedOAuthScopes = allowedOAuthScopes,
            allowedOAuthFlowsUserPoolClient = allowedOAuthFlowsUserPoolClient,
            analyticsConfiguration = analyticsConfiguration,
            preventUserExistenceErrors = preventUserExistenceErrors,
            enableTokenRevocation = enableTokenRevocation,
            enablePropagateAdditionalUserContextData = enablePropagateAdditionalUserContextData,
            authSessionValidity = authSessionValidity
        )
    }
}
