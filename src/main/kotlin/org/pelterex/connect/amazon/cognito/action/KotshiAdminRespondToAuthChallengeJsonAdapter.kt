/*
 * Converts AdminRespondToAuthChallenge values to and from JSON objects with eight named
 * properties, each handled by a Moshi adapter that is looked up once when this adapter is built.
 * toJson emits every key in a fixed order. fromJson reads keys in any order into nullable locals
 * and discards unknown ones. After the closing brace it rejects the object if UserPoolId, ClientId
 * or ChallengeName was absent or null. The five optional values pass through as read.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.cognito.model.AnalyticsMetadata
import org.pelterex.connect.amazon.cognito.model.ChallengeName
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.ContextData
import org.pelterex.connect.amazon.cognito.model.Session
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes AdminRespondToAuthChallenge; UserPoolId, ClientId and ChallengeName are
 * required, and the rest may be absent or null.
 */
@InternalKotshiApi
class KotshiAdminRespondToAuthChallengeJsonAdapter(moshi: Moshi) : NamedJsonAdapter<AdminRespondToAuthChallenge>("KotshiJsonAdapter(AdminRespondToAuthChallenge)") {
    private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java, emptySet(), "UserPoolId")
    private val clientIdAdapter: JsonAdapter<ClientId> = moshi.adapter(ClientId::class.java, emptySet(), "ClientId")
    private val challengeNameAdapter: JsonAdapter<ChallengeName> = moshi.adapter(ChallengeName::class.java, emptySet(), "ChallengeName")
    /**
     * ChallengeResponses and ClientMetadata each get their own Map<String, String> adapter, built
     * with Types.newParameterizedType because a class literal cannot carry type arguments.
     */
    private val challengeResponsesAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "ChallengeResponses")
    private val sessionAdapter: JsonAdapter<Session> = moshi.adapter(Session::class.java, emptySet(), "Session")
    private val analyticsMetadataAdapter: JsonAdapter<AnalyticsMetadata> = moshi.adapter(AnalyticsMetadata::class.java, emptySet(), "AnalyticsMetadata")
    private val contextDataAdapter: JsonAdapter<ContextData> = moshi.adapter(ContextData::class.java, emptySet(), "ContextData")
    private val clientMetadataAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "ClientMetadata")

    /**
     * Position in this list is the index selectName returns. It must match the when branches in
     * fromJson, from 0 for UserPoolId through 7 for ClientMetadata.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId", "ClientId", "ChallengeName", "ChallengeResponses", "Session", "AnalyticsMetadata", "ContextData", "ClientMetadata")

    /**
     * A null value writes a JSON null instead of an object.
     */
    override fun toJson(writer: JsonWriter, value: AdminRespondToAuthChallenge?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("UserPoolId")
        userPoolIdAdapter.toJson(writer, value.userPoolId)
        writer.name("ClientId")
        clientIdAdapter.toJson(writer, value.clientId)
        writer.name("ChallengeName")
        challengeNameAdapter.toJson(writer, value.challengeName)
        writer.name("ChallengeResponses")
        challengeResponsesAdapter.toJson(writer, value.challengeResponses)
        writer.name("Session")
        // Optional properties are written even when null. A writer that does not serialize nulls
        // drops each such name and null pair, so a value with only the three required fields set
        // yields a three-key object.
        sessionAdapter.toJson(writer, value.session)
        writer.name("AnalyticsMetadata")
        analyticsMetadataAdapter.toJson(writer, value.analyticsMetadata)
        writer.name("ContextData")
        contextDataAdapter.toJson(writer, value.contextData)
        writer.name("ClientMetadata")
        clientMetadataAdapter.toJson(writer, value.clientMetadata)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AdminRespondToAuthChallenge? {
        // A top-level JSON null is consumed with nextNull and returned as null before any object
        // parsing begins.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var userPoolId: UserPoolId? = null
        var clientId: ClientId? = null
        var challengeName: ChallengeName? = null
        var challengeResponses: Map<String, String>? = null
        var session: Session? = null
        var analyticsMetadata: AnalyticsMetadata? = null
        var contextData: ContextData? = null
        var clientMetadata: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // When selectName returns -1 the name is still unread, which is why the unknown branch
            // calls skipName before skipValue.
            when (reader.selectName(options)) {
                0 -> userPoolId = userPoolIdAdapter.fromJson(reader)
                1 -> clientId = clientIdAdapter.fromJson(reader)
                2 -> challengeName = challengeNameAdapter.fromJson(reader)
                3 -> challengeResponses = challengeResponsesAdapter.fromJson(reader)
                4 -> session = sessionAdapter.fromJson(reader)
                5 -> analyticsMetadata = analyticsMetadataAdapter.fromJson(reader)
                6 -> contextData = contextDataAdapter.fromJson(reader)
                7 -> clientMetadata = clientMetadataAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key is skipped along with its whole value, nested objects
                    // included, so extra keys do not break reading.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _missing: StringBuilder? = null
        // Every required field is checked before the throw, so the message lists all missing
        // fields. For example, {"UserPoolId":"p"} fails naming both ClientId and ChallengeName.
        if (userPoolId == null) _missing = _missing.appendNullableError("UserPoolId")
        if (clientId == null) _missing = _missing.appendNullableError("ClientId")
        if (challengeName == null) _missing = _missing.appendNullableError("ChallengeName")
        if (_missing != null) {
            // reader.path is taken after endObject, so it points at this object within its parent
            // rather than at a field inside it.
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
        // The !! assertions cannot fail here, because the check above throws for any null required
        // value.
        return AdminRespondToAuthChallenge(
            userPoolId = userPoolId!!,
            clientId = clientId!!,
            challengeName = challengeName!!,
            challengeResponses = challengeResponses,
            session = session,
            analyticsMetadata = analyticsMetadata,
            contextData = contextData,
            clientMetadata = clientMetadata
        )
    }
}
