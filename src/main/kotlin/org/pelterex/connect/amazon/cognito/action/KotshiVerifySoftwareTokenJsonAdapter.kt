/*
 * Converts a VerifySoftwareToken request to and from JSON. UserCode and FriendlyDeviceName are
 * plain strings handled directly on the reader and writer, while AccessToken and Session go
 * through Moshi adapters looked up in the constructor. fromJson throws a JsonDataException when
 * UserCode is absent or null. AccessToken and Session are both optional, and neither is checked
 * against the other.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.AccessToken
import org.pelterex.connect.amazon.cognito.model.Session
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes VerifySoftwareToken; UserCode is required, and the rest may be absent or null.
 */
@InternalKotshiApi
class KotshiVerifySoftwareTokenJsonAdapter(moshi: Moshi) : NamedJsonAdapter<VerifySoftwareToken>("KotshiJsonAdapter(VerifySoftwareToken)") {
    private val accessTokenAdapter: JsonAdapter<AccessToken> = moshi.adapter(AccessToken::class.java, emptySet(), "AccessToken")
    private val sessionAdapter: JsonAdapter<Session> = moshi.adapter(Session::class.java, emptySet(), "Session")

    /**
     * UserCode sits at index 0 even though it has no adapter, and the branches in fromJson follow
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("UserCode", "AccessToken", "Session", "FriendlyDeviceName")

    override fun toJson(writer: JsonWriter, value: VerifySoftwareToken?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("UserCode")
        writer.value(value.userCode)
        writer.name("AccessToken")
        accessTokenAdapter.toJson(writer, value.accessToken)
        writer.name("Session")
        sessionAdapter.toJson(writer, value.session)
        writer.name("FriendlyDeviceName")
        writer.value(value.friendlyDeviceName)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): VerifySoftwareToken? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var userCode: String? = null
        var accessToken: AccessToken? = null
        var session: Session? = null
        var friendlyDeviceName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The null token is consumed and kept as null, so "UserCode": null reaches the
                // required check below and fails there, just like a missing key. A numeric code
                // such as 123456 is read by nextString as "123456".
                0 -> userCode = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                1 -> accessToken = accessTokenAdapter.fromJson(reader)
                2 -> session = sessionAdapter.fromJson(reader)
                3 -> friendlyDeviceName = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _missing: StringBuilder? = null
        // UserCode is the only required name, so the message built here lists just that field and
        // the reader path.
        if (userCode == null) _missing = _missing.appendNullableError("UserCode")
        if (_missing != null) {
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
        // userCode!! cannot fail once the check above has passed. The token, session and device
        // name stay null when absent.
        return VerifySoftwareToken(
            userCode = userCode!!,
            accessToken = accessToken,
            session = session,
            friendlyDeviceName = friendlyDeviceName
        )
    }
}
