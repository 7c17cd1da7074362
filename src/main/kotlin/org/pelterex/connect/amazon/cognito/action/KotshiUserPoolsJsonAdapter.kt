/*
 * Converts a UserPools value, a list of UserPool entries plus an optional NextToken string, to and
 * from JSON. The list goes through a Moshi adapter for List<UserPool>, so each element is handled
 * by whatever adapter Moshi supplies for UserPool. NextToken is read and written directly as a
 * string. Reading requires UserPools to end up non-null, while NextToken may be absent or null.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiUserPoolsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<UserPools>("KotshiJsonAdapter(UserPools)") {
    /**
     * Types.newParameterizedType builds the List<UserPool> type so that Moshi resolves an adapter
     * for the element type instead of a raw list.
     */
    private val userPoolsAdapter: JsonAdapter<List<org.pelterex.connect.amazon.cognito.action.UserPool>> = moshi.adapter(Types.newParameterizedType(List::class.java, org.pelterex.connect.amazon.cognito.action.UserPool::class.java), emptySet(), "UserPools")

    private val options: JsonReader.Options = JsonReader.Options.of("NextToken", "UserPools")

    override fun toJson(writer: JsonWriter, value: org.pelterex.connect.amazon.cognito.action.UserPools?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("NextToken")
        // NextToken is written as a string, or as a null value when unset.
        writer.value(value.nextToken)
        writer.name("UserPools")
        userPoolsAdapter.toJson(writer, value.userPools)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): org.pelterex.connect.amazon.cognito.action.UserPools? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var nextToken : String? = null
        var userPools : List<org.pelterex.connect.amazon.cognito.action.UserPool>? = null
        var _missing : StringBuilder? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { // nextToken
                    // An explicit null NextToken is consumed and leaves nextToken null, which is
                    // allowed.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        nextToken = reader.nextString()
                    }
                }

                1 -> { // userPools
                    userPools = userPoolsAdapter.fromJson(reader)
                }

                -1 -> { // Unknown name, skip it
                reader.skipName()
                reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty array passes this check, because only a null or absent list is treated as
        // missing.
        if (userPools == null) _missing = _missing.appendNullableError("UserPools")

        return if (_missing == null) {
            org.pelterex.connect.amazon.cognito.action.UserPools(
                nextToken = nextToken,
                userPools = userPools!!
            ) 
        } else {
            // The message names UserPools and adds the reader path taken after endObject.
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
    }

}
