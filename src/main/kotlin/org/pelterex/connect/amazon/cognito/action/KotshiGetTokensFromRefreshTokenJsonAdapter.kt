/*
 * Converts a GetTokensFromRefreshToken request to and from JSON. The token, client id, client
 * secret and metadata map go through Moshi adapters looked up in the constructor. DeviceKey is a
 * plain string handled directly on the reader and writer. fromJson collects each key into a
 * nullable local, then, after closing the object, reports a missing RefreshToken or ClientId
 * together in one JsonDataException.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.ClientSecret
import org.pelterex.connect.amazon.cognito.model.RefreshToken
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes GetTokensFromRefreshToken; RefreshToken and ClientId are required, and the rest
 * may be absent or null.
 */
@InternalKotshiApi
class KotshiGetTokensFromRefreshTokenJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetTokensFromRefreshToken>("KotshiJsonAdapter(GetTokensFromRefreshToken)") {
    private val refreshTokenAdapter: JsonAdapter<RefreshToken> = moshi.adapter(RefreshToken::class.java, emptySet(), "RefreshToken")
    private val clientIdAdapter: JsonAdapter<ClientId> = moshi.adapter(ClientId::class.java, emptySet(), "ClientId")
    private val clientSecretAdapter: JsonAdapter<ClientSecret> = moshi.adapter(ClientSecret::class.java, emptySet(), "ClientSecret")
    /**
     * ClientMetadata needs a parameterized Map<String, String> type so that every value is read as
     * a string. A nested object as a value fails inside this adapter.
     */
    private val clientMetadataAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "ClientMetadata")

    /**
     * The positions here are the branch numbers in fromJson. DeviceKey, at index 3, has no adapter
     * of its own.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("RefreshToken", "ClientId", "ClientSecret", "DeviceKey", "ClientMetadata")

    override fun toJson(writer: JsonWriter, value: GetTokensFromRefreshToken?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("RefreshToken")
        refreshTokenAdapter.toJson(writer, value.refreshToken)
        writer.name("ClientId")
        clientIdAdapter.toJson(writer, value.clientId)
        writer.name("ClientSecret")
        clientSecretAdapter.toJson(writer, value.clientSecret)
        writer.name("DeviceKey")
        writer.value(value.deviceKey)
        writer.name("ClientMetadata")
        clientMetadataAdapter.toJson(writer, value.clientMetadata)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): GetTokensFromRefreshToken? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var refreshToken: RefreshToken? = null
        var clientId: ClientId? = null
        var clientSecret: ClientSecret? = null
        var deviceKey: String? = null
        var clientMetadata: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> refreshToken = refreshTokenAdapter.fromJson(reader)
                1 -> clientId = clientIdAdapter.fromJson(reader)
                2 -> clientSecret = clientSecretAdapter.fromJson(reader)
                // A JSON null is consumed and kept as null, and a number token is taken as its
                // text by nextString.
                3 -> deviceKey = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                4 -> clientMetadata = clientMetadataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys and their values are skipped, so extra fields in the body do
                    // not stop the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both required checks run before anything is thrown, so a body lacking both RefreshToken
        // and ClientId names both in one message instead of only the first.
        var _missing: StringBuilder? = null
        if (refreshToken == null) _missing = _missing.appendNullableError("RefreshToken")
        if (clientId == null) _missing = _missing.appendNullableError("ClientId")
        if (_missing != null) {
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
        // The two !! assertions rely on the checks above. clientSecret, deviceKey and
        // clientMetadata stay null when absent.
        return GetTokensFromRefreshToken(
            refreshToken = refreshToken!!,
            clientId = clientId!!,
            clientSecret = clientSecret,
            deviceKey = deviceKey,
            clientMetadata = clientMetadata
        )
    }
}
