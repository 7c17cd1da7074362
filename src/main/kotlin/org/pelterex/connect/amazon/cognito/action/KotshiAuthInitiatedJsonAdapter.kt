/*
 * Converts AuthInitiated values to and from JSON objects with four optional properties, each
 * handled by a Moshi adapter resolved once in the constructor. Nothing is required, so fromJson
 * has no missing-field check: any subset of keys, including an empty object, yields an
 * AuthInitiated whose absent fields are null. toJson writes all four keys in a fixed order, and
 * the options table fixes the indices that fromJson switches on.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.cognito.model.AuthenticationResult
import org.pelterex.connect.amazon.cognito.model.ChallengeName
import org.pelterex.connect.amazon.cognito.model.Session
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes AuthInitiated; every field may be absent or null.
 */
@InternalKotshiApi
class KotshiAuthInitiatedJsonAdapter(moshi: Moshi) : NamedJsonAdapter<AuthInitiated>("KotshiJsonAdapter(AuthInitiated)") {
    private val challengeNameAdapter: JsonAdapter<ChallengeName> = moshi.adapter(ChallengeName::class.java, emptySet(), "ChallengeName")
    private val sessionAdapter: JsonAdapter<Session> = moshi.adapter(Session::class.java, emptySet(), "Session")
    /**
     * ChallengeParameters needs a parameterized Map<String, String> type, because a plain class
     * literal would lose its type arguments.
     */
    private val challengeParametersAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "ChallengeParameters")
    private val authenticationResultAdapter: JsonAdapter<AuthenticationResult> = moshi.adapter(AuthenticationResult::class.java, emptySet(), "AuthenticationResult")

    /**
     * Indices 0 to 3 follow this order and must line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ChallengeName", "Session", "ChallengeParameters", "AuthenticationResult")

    override fun toJson(writer: JsonWriter, value: AuthInitiated?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("ChallengeName")
        // A null property is written as JSON null, which the writer drops along with its name
        // unless it serializes nulls.
        challengeNameAdapter.toJson(writer, value.challengeName)
        writer.name("Session")
        sessionAdapter.toJson(writer, value.session)
        writer.name("ChallengeParameters")
        challengeParametersAdapter.toJson(writer, value.challengeParameters)
        writer.name("AuthenticationResult")
        authenticationResultAdapter.toJson(writer, value.authenticationResult)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AuthInitiated? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var challengeName: ChallengeName? = null
        var session: Session? = null
        var challengeParameters: Map<String, String>? = null
        var authenticationResult: AuthenticationResult? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> challengeName = challengeNameAdapter.fromJson(reader)
                1 -> session = sessionAdapter.fromJson(reader)
                2 -> challengeParameters = challengeParametersAdapter.fromJson(reader)
                3 -> authenticationResult = authenticationResultAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched name returns -1 without being consumed, so the name is skipped
                    // first and then its value, whatever its shape.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {} reads as an AuthInitiated with all four fields null, and so does an object that holds
        // only unknown keys.
        return AuthInitiated(
            challengeName = challengeName,
            session = session,
            challengeParameters = challengeParameters,
            authenticationResult = authenticationResult
        )
    }
}
