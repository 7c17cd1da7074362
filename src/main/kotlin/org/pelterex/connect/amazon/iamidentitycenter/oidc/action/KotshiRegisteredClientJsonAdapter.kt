/*
 * Converts RegisteredClient values to and from JSON objects through Moshi. Each property has its
 * own Moshi adapter, which is looked up once when this class is built and then reused by toJson
 * and fromJson. When reading, the six known fields go into nullable locals. The four required ones
 * are then checked before the object is built, while tokenEndpoint and authorizationEndpoint may
 * be absent. If any required field is missing or null, reading fails with a single
 * JsonDataException that names every such field.
 */
package org.pelterex.connect.amazon.iamidentitycenter.oidc.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.iamidentitycenter.model.ClientId
import org.pelterex.connect.amazon.iamidentitycenter.model.ClientSecret
import org.pelterex.connect.model.Timestamp
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiRegisteredClientJsonAdapter(moshi: Moshi) : NamedJsonAdapter<RegisteredClient>(
  "KotshiJsonAdapter(RegisteredClient)") {
  /**
   * The third argument to moshi.adapter is the property name, which Moshi puts in its error if no
   * adapter exists for the type, so such a failure shows up when this class is constructed.
   */
  private val clientIdAdapter: JsonAdapter<ClientId> = moshi.adapter(ClientId::class.java, emptySet(), "clientId")

  private val clientSecretAdapter: JsonAdapter<ClientSecret> = moshi.adapter(ClientSecret::class.java, emptySet(),
      "clientSecret")

  private val clientIdIssuedAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(),
      "clientIdIssuedAt")

  private val clientSecretExpiresAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(),
      "clientSecretExpiresAt")

  private val tokenEndpointAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "tokenEndpoint")

  private val authorizationEndpointAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(),
      "authorizationEndpoint")

  /**
   * selectName returns the position of the matched name in this list, so this order must match the
   * numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("clientId", "clientSecret", "clientIdIssuedAt",
      "clientSecretExpiresAt", "tokenEndpoint", "authorizationEndpoint")

  /**
   * A null value becomes a JSON null; otherwise all six names are written in this fixed order.
   */
  override fun toJson(writer: JsonWriter, value_: RegisteredClient?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("clientId")
    clientIdAdapter.toJson(writer, value_.clientId)
    writer.name("clientSecret")
    clientSecretAdapter.toJson(writer, value_.clientSecret)
    writer.name("clientIdIssuedAt")
    clientIdIssuedAtAdapter.toJson(writer, value_.clientIdIssuedAt)
    writer.name("clientSecretExpiresAt")
    clientSecretExpiresAtAdapter.toJson(writer, value_.clientSecretExpiresAt)
    writer.name("tokenEndpoint")
    tokenEndpointAdapter.toJson(writer, value_.tokenEndpoint)
    writer.name("authorizationEndpoint")
    authorizationEndpointAdapter.toJson(writer, value_.authorizationEndpoint)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): RegisteredClient? {
    // A JSON null is consumed and yields null instead of an object.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<RegisteredClient>()
    }
    var clientId: ClientId? = null
    var clientSecret: ClientSecret? = null
    var clientIdIssuedAt: Timestamp? = null
    var clientSecretExpiresAt: Timestamp? = null
    var tokenEndpoint: Uri? = null
    var authorizationEndpoint: Uri? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Names not in options give -1 and are skipped together with their values; if a name appears
      // twice, the later value replaces the earlier one.
      when (reader.selectName(options)) {
        0 -> clientId = clientIdAdapter.fromJson(reader)
        1 -> clientSecret = clientSecretAdapter.fromJson(reader)
        2 -> clientIdIssuedAt = clientIdIssuedAtAdapter.fromJson(reader)
        3 -> clientSecretExpiresAt = clientSecretExpiresAtAdapter.fromJson(reader)
        4 -> tokenEndpoint = tokenEndpointAdapter.fromJson(reader)
        5 -> authorizationEndpoint = authorizationEndpointAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _result: RegisteredClient? = null
    run {
      // The builder stays null until a required field is missing, and each check adds that field's
      // name, so one error lists them all; for input holding only clientId and tokenEndpoint, the
      // message names clientSecret, clientIdIssuedAt and clientSecretExpiresAt.
      var _missingProperties: StringBuilder? = null
      if (clientId == null) {
        _missingProperties = _missingProperties.appendNullableError("clientId")
      }
      if (clientSecret == null) {
        _missingProperties = _missingProperties.appendNullableError("clientSecret")
      }
      if (clientIdIssuedAt == null) {
        _missingProperties = _missingProperties.appendNullableError("clientIdIssuedAt")
      }
      if (clientSecretExpiresAt == null) {
        _missingProperties = _missingProperties.appendNullableError("clientSecretExpiresAt")
      }
      if (_missingProperties != null) {
        // The path is read after endObject, so it points at the object just closed.
        _missingProperties.append(" (at path ").append(reader.path).append(')')
        throw JsonDataException(_missingProperties.toString())
      }
      // Every required field was checked above, so these !! assertions hold; the two endpoints are
      // passed through even when null.
      _result = RegisteredClient(
          clientId = clientId!!,
          clientSecret = clientSecret!!,
          clientIdIssuedAt = clientIdIssuedAt!!,
          clientSecretExpiresAt = clientSecretExpiresAt!!,
          tokenEndpoint = tokenEndpoint,
          authorizationEndpoint = authorizationEndpoint
      )
    }
    return _result!!
  }
}
