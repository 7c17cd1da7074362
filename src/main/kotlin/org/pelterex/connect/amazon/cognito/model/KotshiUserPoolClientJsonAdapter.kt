/*
 * Converts UserPoolClient to and from a JSON object with 25 capitalised keys. Fields with their
 * own types, such as ids, the secret, timestamps, token validity units, string lists and the
 * analytics configuration, go through Moshi adapters resolved once in the constructor. Strings,
 * integers and booleans are written and read directly. Writing emits every key in a fixed order.
 * Reading accepts keys in any order, fills one nullable local per key and builds the object only
 * after the whole JSON object is consumed, so a missing key simply leaves that field null.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes UserPoolClient; every field may be absent or null.
 */
@InternalKotshiApi
class KotshiUserPoolClientJsonAdapter(moshi: Moshi) : NamedJsonAdapter<UserPoolClient>("KotshiJsonAdapter(UserPoolClient)") {
    /**
     * Delegates are resolved once, when this adapter is built, and then shared by every toJson and
     * fromJson call.
     */
    private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java, emptySet(), "UserPoolId")
    private val clientIdAdapter: JsonAdapter<ClientId> = moshi.adapter(ClientId::class.java, emptySet(), "ClientId")
    private val clientSecretAdapter: JsonAdapter<ClientSecret> = moshi.adapter(ClientSecret::class.java, emptySet(), "ClientSecret")
    /**
     * Both date fields keep their own Timestamp adapter, though each asks Moshi for the same type.
     */
    private val lastModifiedDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "LastModifiedDate")
    private val creationDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "CreationDate")
    private val tokenValidityUnitsAdapter: JsonAdapter<TokenValidityUnits> = moshi.adapter(TokenValidityUnits::class.java, emptySet(), "TokenValidityUnits")
    /**
     * Types.newParameterizedType supplies the full List<String> type that erasure would lose. All
     * eight list fields hold such an adapter.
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
     * A key's position in this list is the number selectName returns, e.g. ClientName is 1 and
     * AuthSessionValidity is 24. The when branches in fromJson depend on exactly these indexes, so
     * adding or moving a key means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId", "ClientName", "ClientId", "ClientSecret", "LastModifiedDate", "CreationDate", "RefreshTokenValidity", "AccessTokenValidity", "IdTokenValidity", "TokenValidityUnits", "ReadAttributes", "WriteAttributes", "ExplicitAuthFlows", "SupportedIdentityProviders", "CallbackURLs", "LogoutURLs", "DefaultRedirectURI", "AllowedOAuthFlows", "AllowedOAuthScopes", "AllowedOAuthFlowsUserPoolClient", "AnalyticsConfiguration", "PreventUserExistenceErrors", "EnableTokenRevocation", "EnablePropagateAdditionalUserContextData", "AuthSessionValidity")

    /**
     * Writes every key even when its field is null. Whether a null value keeps its key in the
     * output is left to the writer and the delegate adapters.
     */
    override fun toJson(writer: JsonWriter, value: UserPoolClient?) {
        // A null client serializes as JSON null rather than as an empty object.
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("UserPoolId")
        userPoolIdAdapter.toJson(writer, value.userPoolId)
        writer.name("ClientName")
        // JsonWriter.value takes the nullable String directly and writes a JSON null when
        // clientName is null.
        writer.value(value.clientName)
        writer.name("ClientId")
        clientIdAdapter.toJson(writer, value.clientId)
        writer.name("ClientSecret")
        clientSecretAdapter.toJson(writer, value.clientSecret)
        writer.name("LastModifiedDate")
        lastModifiedDateAdapter.toJson(writer, value.lastModifiedDate)
        writer.name("CreationDate")
        creationDateAdapter.toJson(writer, value.creationDate)
        writer.name("RefreshTokenValidity")
        // The Int? validity fields go through the boxed Number overload, so null becomes a JSON
        // null and a number is written as is.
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
        // Nullable booleans use the boxed Boolean overload, which also writes null for an unset
        // flag.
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
        // Closing the object completes it; left open, the written document would be incomplete.
        writer.endObject()
    }

    /**
     * A top-level JSON null is consumed by nextNull and returned as null instead of an object.
     */
    override fun fromJson(reader: JsonReader): UserPoolClient? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Each local starts null and is overwritten whenever its key is read. A repeated key
        // therefore keeps its last value, and a missing key stays null.
        var userPoolId: UserPoolId? = null
        var clientName: String? = null
        var clientId: ClientId? = null
        var clientSecret: ClientSecret? = null
        var lastModifiedDate: Timestamp? = null
        var creationDate: Timestamp? = null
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
            // Example: for {"ClientName":"web","Extra":1,"IdTokenValidity":null}, selectName
            // yields 1, -1 and 8. That gives clientName "web", skips Extra and leaves
            // idTokenValidity null.
            when (reader.selectName(options)) {
                // Wrapped types and lists are read entirely by their delegate adapters, including
                // how a null token is treated.
                0 -> userPoolId = userPoolIdAdapter.fromJson(reader)
                // A JSON null is consumed by skipValue and turned into null through let, because
                // nextString would reject it. Any other token goes to nextString, which also
                // returns numbers as text.
                1 -> clientName = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                2 -> clientId = clientIdAdapter.fromJson(reader)
                3 -> clientSecret = clientSecretAdapter.fromJson(reader)
                4 -> lastModifiedDate = lastModifiedDateAdapter.fromJson(reader)
                5 -> creationDate = creationDateAdapter.fromJson(reader)
                // nextInt throws a data exception for values that are not whole numbers in Int
                // range, such as 3.5 or 3000000000.
                6 -> refreshTokenValidity = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextInt()
                7 -> accessTokenValidity = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextInt()
                8 -> idTokenValidity = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextInt()
                9 -> tokenValidityUnits = tokenValidityUnitsAdapter.fromJson(reader)
                10 -> readAttributes = readAttributesAdapter.fromJson(reader)
                11 -> writeAttributes = writeAttributesAdapter.fromJson(reader)
                12 -> explicitAuthFlows = explicitAuthFlowsAdapter.fromJson(reader)
                13 -> supportedIdentityProviders = supportedIdentityProvidersAdapter.fromJson(reader)
                14 -> callbackURLs = callbackURLsAdapter.fromJson(reader)
                15 -> logoutURLs = logoutURLsAdapter.fromJson(reader)
                16 -> defaultRedirectURI = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                17 -> allowedOAuthFlows = allowedOAuthFlowsAdapter.fromJson(reader)
                18 -> allowedOAuthScopes = allowedOAuthScopesAdapter.fromJson(reader)
                // nextBoolean accepts only true or false, so a string such as "true" fails here.
                19 -> allowedOAuthFlowsUserPoolClient = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextBoolean()
                20 -> analyticsConfiguration = analyticsConfigurationAdapter.fromJson(reader)
                // PreventUserExistenceErrors is kept as a raw string, so its value is not checked
                // while reading.
                21 -> preventUserExistenceErrors = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                22 -> enableTokenRevocation = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextBoolean()
                23 -> enablePropagateAdditionalUserContextData = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextBoolean()
                // AuthSessionValidity, at index 24, is the last key; indexes 0 to 24 cover the
                // whole options list.
                24 -> authSessionValidity = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextInt()
                -1 -> {
                    // selectName does not consume an unknown name. skipName and then skipValue
                    // move past it and its whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consuming the closing brace leaves the reader positioned after this object for the
        // enclosing adapter.
        reader.endObject()
        // All 25 fields are passed by name, so the constructor's parameter order does not matter.
        // Each parameter must accept null, because any key may be absent.
        return UserPoolClient(
            userPoolId = userPoolId,
            clientName = clientName,
            clientId = clientId,
            clientSecret = clientSecret,
            lastModifiedDate = lastModifiedDate,
            creationDate = creationDate,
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
