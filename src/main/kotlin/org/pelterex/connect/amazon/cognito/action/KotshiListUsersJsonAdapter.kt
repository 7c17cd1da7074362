/*
 * Converts a ListUsers request to and from JSON. UserPoolId and the AttributesToGet string list go
 * through Moshi adapters from the constructor, while Limit, PaginationToken and Filter are read
 * and written directly as an integer and two strings. fromJson ignores unknown keys and throws a
 * JsonDataException when UserPoolId is absent or null. The other fields are left null when absent.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes ListUsers; UserPoolId is required, and the rest may be absent or null.
 */
@InternalKotshiApi
class KotshiListUsersJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ListUsers>("KotshiJsonAdapter(ListUsers)") {
    private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java, emptySet(), "UserPoolId")
    /**
     * The parameterized List<String> type makes each element be read as a string.
     */
    private val attributesToGetAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "AttributesToGet")

    private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId", "AttributesToGet", "Limit", "PaginationToken", "Filter")

    override fun toJson(writer: JsonWriter, value: ListUsers?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("UserPoolId")
        userPoolIdAdapter.toJson(writer, value.userPoolId)
        writer.name("AttributesToGet")
        attributesToGetAdapter.toJson(writer, value.attributesToGet)
        writer.name("Limit")
        // A null limit is written as a JSON null, which Moshi's writer drops together with the
        // name unless serializeNulls is enabled.
        writer.value(value.limit)
        writer.name("PaginationToken")
        writer.value(value.paginationToken)
        writer.name("Filter")
        writer.value(value.filter)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ListUsers? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var userPoolId: UserPoolId? = null
        var attributesToGet: List<String>? = null
        var limit: Int? = null
        var paginationToken: String? = null
        var filter: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userPoolId = userPoolIdAdapter.fromJson(reader)
                1 -> attributesToGet = attributesToGetAdapter.fromJson(reader)
                // Limit accepts an integer or a numeric string such as "25", and a fractional
                // value throws. A JSON null leaves it null, and no required check applies to it.
                2 -> limit = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextInt()
                3 -> paginationToken = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                4 -> filter = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                -1 -> {
                    reader.skipName()
                    // Unknown names are skipped along with their values.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _missing: StringBuilder? = null
        // Only UserPoolId is required. Limit, PaginationToken and Filter may all be missing
        // without error.
        if (userPoolId == null) _missing = _missing.appendNullableError("UserPoolId")
        if (_missing != null) {
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
        return ListUsers(
            userPoolId = userPoolId!!,
            attributesToGet = attributesToGet,
            limit = limit,
            paginationToken = paginationToken,
            filter = filter
        )
    }
}
