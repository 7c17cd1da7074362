/*
 * Converts SoftwareTokenSecret values to and from JSON objects with the keys SecretCode and
 * Session, each handled by a Moshi adapter for its own type. Writing emits both keys in a fixed
 * order. Reading accepts any key order, skips unknown keys, and throws a JsonDataException that
 * names every key whose value ends up null.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.SecretCode
import org.pelterex.connect.amazon.cognito.model.Session
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiSoftwareTokenSecretJsonAdapter(moshi: Moshi) : NamedJsonAdapter<SoftwareTokenSecret>("KotshiJsonAdapter(SoftwareTokenSecret)") {
    /**
     * Both nested adapters are looked up once from the shared Moshi instance and reused for every
     * read and write.
     */
    private val secretCodeAdapter: JsonAdapter<SecretCode> = moshi.adapter(SecretCode::class.java, emptySet(), "SecretCode")
    private val sessionAdapter: JsonAdapter<Session> = moshi.adapter(Session::class.java, emptySet(), "Session")

    /**
     * Each name's position is the index that selectName returns, so the when branches in fromJson
     * must keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("SecretCode", "Session")

    override fun toJson(writer: JsonWriter, value: org.pelterex.connect.amazon.cognito.action.SoftwareTokenSecret?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("SecretCode")
        secretCodeAdapter.toJson(writer, value.secretCode)
        writer.name("Session")
        sessionAdapter.toJson(writer, value.session)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): org.pelterex.connect.amazon.cognito.action.SoftwareTokenSecret? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var secretCode : SecretCode? = null
        var session : Session? = null
        var _missing : StringBuilder? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key is repeated, the later value overwrites the one read earlier.
            when (reader.selectName(options)) {
                0 -> { // secretCode
                    secretCode = secretCodeAdapter.fromJson(reader)
                }

                1 -> { // session
                    session = sessionAdapter.fromJson(reader)
                }

                -1 -> { // Unknown name, skip it
                reader.skipName()
                reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key and a value that its adapter decodes as null both count as missing, so an
        // empty object yields a message naming SecretCode and then Session.
        if (secretCode == null) _missing = _missing.appendNullableError("SecretCode")
        if (session == null) _missing = _missing.appendNullableError("Session")

        return if (_missing == null) {
            org.pelterex.connect.amazon.cognito.action.SoftwareTokenSecret(
                secretCode = secretCode!!,
                session = session!!
            ) 
        } else {
            // The path is read after endObject, so it locates this object within the enclosing
            // document.
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
    }

}
