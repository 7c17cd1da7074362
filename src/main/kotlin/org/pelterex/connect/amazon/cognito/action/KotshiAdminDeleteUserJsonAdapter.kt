/*
 * Converts AdminDeleteUser to and from a two-key JSON object. toJson writes both keys through
 * their Moshi adapters. fromJson reads keys in any order into nullable locals, skips any it does
 * not know, and builds the value only after confirming both keys were found.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import org.pelterex.connect.amazon.core.model.Username
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes AdminDeleteUser; UserPoolId and Username are required.
 */
@InternalKotshiApi
class KotshiAdminDeleteUserJsonAdapter(moshi: Moshi) : NamedJsonAdapter<AdminDeleteUser>("KotshiJsonAdapter(AdminDeleteUser)") {
    private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java, emptySet(), "UserPoolId")
    private val usernameAdapter: JsonAdapter<Username> = moshi.adapter(Username::class.java, emptySet(), "Username")

    /**
     * Index 0 is UserPoolId and index 1 is Username; the branches in fromJson rely on this exact
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId", "Username")

    override fun toJson(writer: JsonWriter, value: AdminDeleteUser?) {
        // A null value is written as a JSON null rather than as an empty object.
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("UserPoolId")
        userPoolIdAdapter.toJson(writer, value.userPoolId)
        writer.name("Username")
        usernameAdapter.toJson(writer, value.username)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AdminDeleteUser? {
        // A top-level JSON null is consumed and returned as null instead of failing in
        // beginObject.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var userPoolId: UserPoolId? = null
        var username: Username? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, since each branch reassigns its
            // variable.
            when (reader.selectName(options)) {
                0 -> userPoolId = userPoolIdAdapter.fromJson(reader)
                1 -> username = usernameAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key is not consumed by selectName, so its name and its whole
                    // value, nested or not, are skipped here.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _missing: StringBuilder? = null
        // Both checks run before anything is thrown, so an empty object {} yields one error naming
        // both keys, followed by the reader path.
        if (userPoolId == null) _missing = _missing.appendNullableError("UserPoolId")
        if (username == null) _missing = _missing.appendNullableError("Username")
        if (_missing != null) {
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
        // Neither !! can throw here, because a null in either variable has already raised
        // JsonDataException above.
        return AdminDeleteUser(
            userPoolId = userPoolId!!,
            username = username!!
        )
    }
}
