/*
 * Converts CreateToken values to and from JSON objects with seven named members, handing each
 * member to an adapter obtained from the supplied Moshi instance. toJson writes every member in a
 * fixed order. fromJson reads members in any order into local variables, then checks that
 * clientId, clientSecret and grantType were found before it builds the object. The other four
 * members may be absent and stay null. The names in options and the index cases in fromJson must
 * stay in step.
 */
package org.pelterex.connect.amazon.iamidentitycenter.oidc.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.iamidentitycenter.model.AuthCode
import org.pelterex.connect.amazon.iamidentitycenter.model.ClientId
import org.pelterex.connect.amazon.iamidentitycenter.model.ClientSecret
import org.pelterex.connect.amazon.iamidentitycenter.model.DeviceCode
import org.pelterex.connect.amazon.iamidentitycenter.model.GrantType
import org.pelterex.connect.amazon.iamidentitycenter.model.PKCECodeVerifier
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiCreateTokenJsonAdapter(moshi: Moshi) : NamedJsonAdapter<org.pelterex.connect.amazon.iamidentitycenter.oidc.action.CreateToken>("KotshiJsonAdapter(CreateToken)") {
  /**
   * Each member adapter is looked up once, at construction. The trailing string names the member,
   * so a failed lookup can point at it.
   */
  private val clientIdAdapter: JsonAdapter<ClientId> = moshi.adapter(ClientId::class.java, emptySet(), "clientId")
  private val clientSecretAdapter: JsonAdapter<ClientSecret> = moshi.adapter(ClientSecret::class.java, emptySet(), "clientSecret")
  private val grantTypeAdapter: JsonAdapter<GrantType> = moshi.adapter(GrantType::class.java, emptySet(), "grantType")
  private val deviceCodeAdapter: JsonAdapter<DeviceCode> = moshi.adapter(DeviceCode::class.java, emptySet(), "deviceCode")
  private val redirectUriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "redirectUri")
  private val codeVerifierAdapter: JsonAdapter<PKCECodeVerifier> = moshi.adapter(PKCECodeVerifier::class.java, emptySet(), "codeVerifier")
  private val codeAdapter: JsonAdapter<AuthCode> = moshi.adapter(AuthCode::class.java, emptySet(), "code")
  /**
   * A name's position in this list is the index selectName returns, so 0 is clientId and 6 is
   * code. If this list is reordered, the when cases in fromJson must be reordered to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("clientId", "clientSecret", "grantType", "deviceCode", "redirectUri", "codeVerifier", "code")

  override fun toJson(writer: JsonWriter, value: org.pelterex.connect.amazon.iamidentitycenter.oidc.action.CreateToken?) {
    // A null value becomes a JSON null rather than an empty object.
    if (value == null) {
      writer.nullValue()
      return
    }
    // Members are written in declaration order with no presence check, so optional members go to
    // their adapters even when they are null.
    writer.beginObject().run {
      name("clientId").also {
        clientIdAdapter.toJson(it, value.clientId)
      }
      name("clientSecret").also {
        clientSecretAdapter.toJson(it, value.clientSecret)
      }
      name("grantType").also {
        grantTypeAdapter.toJson(it, value.grantType)
      }
      name("deviceCode").also {
        deviceCodeAdapter.toJson(it, value.deviceCode)
      }
      name("redirectUri").also {
        redirectUriAdapter.toJson(it, value.redirectUri)
      }
      name("codeVerifier").also {
        codeVerifierAdapter.toJson(it, value.codeVerifier)
      }
      name("code").also {
        codeAdapter.toJson(it, value.code)
      }
      endObject()
    }
  }

  override fun fromJson(reader: JsonReader): org.pelterex.connect.amazon.iamidentitycenter.oidc.action.CreateToken? {
    // A JSON null maps to a null CreateToken and consumes the token, which leaves the caller's
    // reader past the value.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // Each variable starts as null. After the loop, a null means the key never appeared or its
    // adapter returned null.
    var clientIdValue: ClientId? = null
    var clientSecretValue: ClientSecret? = null
    var grantTypeValue: GrantType? = null
    var deviceCodeValue: DeviceCode? = null
    var redirectUriValue: Uri? = null
    var codeVerifierValue: PKCECodeVerifier? = null
    var codeValue: AuthCode? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Any key not in options gives -1 and is skipped together with its value. A repeated known
      // key overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> clientIdValue = clientIdAdapter.fromJson(reader)
        1 -> clientSecretValue = clientSecretAdapter.fromJson(reader)
        2 -> grantTypeValue = grantTypeAdapter.fromJson(reader)
        3 -> deviceCodeValue = deviceCodeAdapter.fromJson(reader)
        4 -> redirectUriValue = redirectUriAdapter.fromJson(reader)
        5 -> codeVerifierValue = codeVerifierAdapter.fromJson(reader)
        6 -> codeValue = codeAdapter.fromJson(reader)
      }
    }
    reader.endObject()

    // Missing required names are collected into one message with the reader path appended. A body
    // that lacks both clientId and grantType therefore reports both in a single JsonDataException.
    var error: StringBuilder? = null
    if (clientIdValue == null) {
      error = error.appendNullableError("clientId")
    }
    if (clientSecretValue == null) {
      error = error.appendNullableError("clientSecret")
    }
    if (grantTypeValue == null) {
      error = error.appendNullableError("grantType")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }

    // The non-null assertions hold because a null in any required member has already thrown above.
    return org.pelterex.connect.amazon.iamidentitycenter.oidc.action.CreateToken(
        clientId = clientIdValue!!,
        clientSecret = clientSecretValue!!,
        grantType = grantTypeValue!!,
        deviceCode = deviceCodeValue,
        redirectUri = redirectUriValue,
        codeVerifier = codeVerifierValue,
        code = codeValue
    )
  }
}
