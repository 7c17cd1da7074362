/*
 * Converts AdminResetUserPassword values to and from JSON objects. Each property goes through a
 * Moshi adapter that is resolved once, when the adapter is built. toJson always writes the three
 * keys in a fixed order. fromJson accepts the keys in any order, holds them in locals, and checks
 * the two required ones only after the whole object has been read. The options table and the when
 * branches in fromJson share one index order, so they must change together.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import org.pelterex.connect.amazon.core.model.Username
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes AdminResetUserPassword; UserPoolId and Username are required, and the rest may
 * be absent or null.
 */
@InternalKotshiApi
class KotshiAdminResetUserPasswordJsonAdapter(moshi: Moshi) : NamedJsonAdapter<AdminResetUserPassword>("KotshiJsonAdapter(AdminResetUserPassword)") {
    private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java, emptySet(), "UserPoolId")
    private val usernameAdapter: JsonAdapter<Username> = moshi.adapter(Username::class.java, emptySet(), "Username")
    /**
     * The Map<String, String> type is built with Types.newParameterizedType because a Kotlin class
     * literal cannot carry type arguments.
     */
    private val clientMetadataAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "ClientMetadata")

    /**
     * selectName returns a position in this list: 0 is UserPoolId, 1 is Username and 2 is
     * ClientMetadata.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId", "Username", "ClientMetadata")

    override fun toJson(writer: JsonWriter, value: AdminResetUserPassword?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("UserPoolId")
        userPoolIdAdapter.toJson(writer, value.userPoolId)
        writer.name("Username")
        usernameAdapter.toJson(writer, value.username)
        writer.name("ClientMetadata")
        // When clientMetadata is null, a null value is written, and a writer that does not
        // serialize nulls drops it together with its name.
        clientMetadataAdapter.toJson(writer, value.clientMetadata)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AdminResetUserPassword? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var userPoolId: UserPoolId? = null
        var username: Username? = null
        var clientMetadata: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userPoolId = userPoolIdAdapter.fromJson(reader)
                1 -> username = usernameAdapter.fromJson(reader)
                2 -> clientMetadata = clientMetadataAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key returns -1 and is discarded along with its value, so input
                    // such as {"Extra":1} does not fail the read. A repeated key overwrites the
                    // earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _missing: StringBuilder? = null
        // Both checks run before the throw. An object that lacks both keys, or holds them as
        // explicit null, gives one JsonDataException that names UserPoolId and Username.
        if (userPoolId == null) _missing = _missing.appendNullableError("UserPoolId")
        if (username == null) _missing = _missing.appendNullableError("Username")
        if (_missing != null) {
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
        return AdminResetUserPassword(
            userPoolId = userPoolId!!,
            username = username!!,
            clientMetadata = clientMetadata
        )
    }
}
