/*
 * Converts AdminInitiateAuth to and from a JSON object with seven capitalised keys. Every field
 * goes through a Moshi adapter looked up once in the constructor, including the enum-like AuthFlow
 * and the two string maps. fromJson reads keys in any order into nullable locals, skips unknown
 * keys, then checks the three required ones together before building the value, so a body that
 * omits several of them gets one error naming all of them.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.cognito.model.AnalyticsMetadata
import org.pelterex.connect.amazon.cognito.model.AuthFlow
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.ContextData
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes AdminInitiateAuth; UserPoolId, ClientId and AuthFlow are required, and the rest
 * may be absent or null.
 */
@InternalKotshiApi
class KotshiAdminInitiateAuthJsonAdapter(moshi: Moshi) : NamedJsonAdapter<AdminInitiateAuth>("KotshiJsonAdapter(AdminInitiateAuth)") {
    /**
     * Each adapter is fetched once with no qualifier annotations; AuthParameters and
     * ClientMetadata share the same map type but keep separate fields, one per key.
     */
    private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java, emptySet(), "UserPoolId")
    private val clientIdAdapter: JsonAdapter<ClientId> = moshi.adapter(ClientId::class.java, emptySet(), "ClientId")
    private val authFlowAdapter: JsonAdapter<AuthFlow> = moshi.adapter(AuthFlow::class.java, emptySet(), "AuthFlow")
    private val authParametersAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "AuthParameters")
    private val clientMetadataAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "ClientMetadata")
    private val analyticsMetadataAdapter: JsonAdapter<AnalyticsMetadata> = moshi.adapter(AnalyticsMetadata::class.java, emptySet(), "AnalyticsMetadata")
    private val contextDataAdapter: JsonAdapter<ContextData> = moshi.adapter(ContextData::class.java, emptySet(), "ContextData")

    /**
     * Positions here are the selectName results used in fromJson: 0 UserPoolId, 1 ClientId, 2
     * AuthFlow, through 6 ContextData; a change in order must be mirrored in the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId", "ClientId", "AuthFlow", "AuthParameters", "ClientMetadata", "AnalyticsMetadata", "ContextData")

    override fun toJson(writer: JsonWriter, value: AdminInitiateAuth?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // All seven keys are written on every call, even with null values; whether those nulls
        // appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("UserPoolId")
        userPoolIdAdapter.toJson(writer, value.userPoolId)
        writer.name("ClientId")
        clientIdAdapter.toJson(writer, value.clientId)
        writer.name("AuthFlow")
        authFlowAdapter.toJson(writer, value.authFlow)
        writer.name("AuthParameters")
        authParametersAdapter.toJson(writer, value.authParameters)
        writer.name("ClientMetadata")
        clientMetadataAdapter.toJson(writer, value.clientMetadata)
        writer.name("AnalyticsMetadata")
        analyticsMetadataAdapter.toJson(writer, value.analyticsMetadata)
        writer.name("ContextData")
        contextDataAdapter.toJson(writer, value.contextData)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AdminInitiateAuth? {
        // A top-level JSON null is consumed and returned as a null AdminInitiateAuth instead of
        // reaching beginObject.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // A null local after the loop means the key was either absent or read as null; the code
        // treats both the same way.
        var userPoolId: UserPoolId? = null
        var clientId: ClientId? = null
        var authFlow: AuthFlow? = null
        var authParameters: Map<String, String>? = null
        var clientMetadata: Map<String, String>? = null
        var analyticsMetadata: AnalyticsMetadata? = null
        var contextData: ContextData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Key order is free, and a repeated key keeps its last value because each branch
            // reassigns.
            when (reader.selectName(options)) {
                0 -> userPoolId = userPoolIdAdapter.fromJson(reader)
                1 -> clientId = clientIdAdapter.fromJson(reader)
                2 -> authFlow = authFlowAdapter.fromJson(reader)
                3 -> authParameters = authParametersAdapter.fromJson(reader)
                4 -> clientMetadata = clientMetadataAdapter.fromJson(reader)
                5 -> analyticsMetadata = analyticsMetadataAdapter.fromJson(reader)
                6 -> contextData = contextDataAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unknown name unread and returns -1, so the name and its
                    // whole value are skipped, letting extra keys through without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three required keys are checked before throwing, so for example {"UserPoolId":"p"}
        // produces a single error naming both ClientId and AuthFlow, followed by the reader path.
        var _missing: StringBuilder? = null
        if (userPoolId == null) _missing = _missing.appendNullableError("UserPoolId")
        if (clientId == null) _missing = _missing.appendNullableError("ClientId")
        if (authFlow == null) _missing = _missing.appendNullableError("AuthFlow")
        if (_missing != null) {
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
        // The !! operators cannot fail, since any null among the three required values has already
        // thrown; the four optional fields pass through as read, null included.
        return AdminInitiateAuth(
            userPoolId = userPoolId!!,
            clientId = clientId!!,
            authFlow = authFlow!!,
            authParameters = authParameters,
            clientMetadata = clientMetadata,
            analyticsMetadata = analyticsMetadata,
            contextData = contextData
        )
    }
}
