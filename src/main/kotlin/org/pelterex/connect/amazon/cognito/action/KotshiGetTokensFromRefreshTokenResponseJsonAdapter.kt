/*
 * Converts the response holding an AuthenticationResult to and from a one-key JSON object. The
 * nested value is handed to a Moshi adapter looked up once in the constructor. Reading ignores
 * every other key and throws a JsonDataException if AuthenticationResult was never set, so a
 * successful read always carries a result.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.AuthenticationResult
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes GetTokensFromRefreshTokenResponse; AuthenticationResult is required.
 */
@InternalKotshiApi
class KotshiGetTokensFromRefreshTokenResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetTokensFromRefreshTokenResponse>("KotshiJsonAdapter(GetTokensFromRefreshTokenResponse)") {
    private val authenticationResultAdapter: JsonAdapter<AuthenticationResult> = moshi.adapter(AuthenticationResult::class.java, emptySet(), "AuthenticationResult")

    /**
     * Only index 0 is recognised. Every other key makes selectName return -1 and is skipped in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("AuthenticationResult")

    override fun toJson(writer: JsonWriter, value: GetTokensFromRefreshTokenResponse?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("AuthenticationResult")
        authenticationResultAdapter.toJson(writer, value.authenticationResult)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): GetTokensFromRefreshTokenResponse? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var authenticationResult: AuthenticationResult? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier one, so the last AuthenticationResult in
                // the object is kept.
                0 -> authenticationResult = authenticationResultAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _missing: StringBuilder? = null
        // An empty object {} reaches this check with a null result and throws, naming
        // AuthenticationResult and the reader path.
        if (authenticationResult == null) _missing = _missing.appendNullableError("AuthenticationResult")
        if (_missing != null) {
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
        return GetTokensFromRefreshTokenResponse(
            authenticationResult = authenticationResult!!
        )
    }
}
