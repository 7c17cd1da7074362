/*
 * Converts StartDeviceAuthorization values to and from JSON objects through Moshi, with clientId,
 * clientSecret and startUrl each handled by a Moshi adapter looked up once at construction.
 * fromJson gathers the three fields into nullable locals. All three are required, so it fails with
 * a single JsonDataException naming every one that is missing or null.
 */
package org.pelterex.connect.amazon.iamidentitycenter.oidc.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.iamidentitycenter.model.ClientId
import org.pelterex.connect.amazon.iamidentitycenter.model.ClientSecret
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiStartDeviceAuthorizationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<StartDeviceAuthorization>(
  "KotshiJsonAdapter(StartDeviceAuthorization)") {
  private val clientIdAdapter: JsonAdapter<ClientId> = moshi.adapter(ClientId::class.java, emptySet(), "clientId")

  private val clientSecretAdapter: JsonAdapter<ClientSecret> = moshi.adapter(ClientSecret::class.java, emptySet(),
      "clientSecret")

  private val startUrlAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "startUrl")

  /**
   * selectName returns the index of the matched name here, so this order must match the 0, 1 and 2
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("clientId", "clientSecret", "startUrl")

  /**
   * A null value writes a JSON null; otherwise the three names are written in this order.
   */
  override fun toJson(writer: JsonWriter, value_: StartDeviceAuthorization?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("clientId")
    clientIdAdapter.toJson(writer, value_.clientId)
    writer.name("clientSecret")
    clientSecretAdapter.toJson(writer, value_.clientSecret)
    writer.name("startUrl")
    startUrlAdapter.toJson(writer, value_.startUrl)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): StartDeviceAuthorization? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<StartDeviceAuthorization>()
    }
    var clientId: ClientId? = null
    var clientSecret: ClientSecret? = null
    var startUrl: Uri? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown names return -1 and are skipped with their values; a repeated name keeps its last
      // value.
      when (reader.selectName(options)) {
        0 -> clientId = clientIdAdapter.fromJson(reader)
        1 -> clientSecret = clientSecretAdapter.fromJson(reader)
        2 -> startUrl = startUrlAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _result: StartDeviceAuthorization? = null
    run {
      // For input holding only startUrl, both clientId and clientSecret are added here, and the
      // thrown message then ends with the object's path.
      var _missingProperties: StringBuilder? = null
      if (clientId == null) {
        _missingProperties = _missingProperties.appendNullableError("clientId")
      }
      if (clientSecret == null) {
        _missingProperties = _missingProperties.appendNullableError("clientSecret")
      }
      if (startUrl == null) {
        _missingProperties = _missingProperties.appendNullableError("startUrl")
      }
      if (_missingProperties != null) {
        _missingProperties.append(" (at path ").append(reader.path).append(')')
        throw JsonDataException(_missingProperties.toString())
      }
      // Each !! is backed by the null checks just above, so none of them can fail at this point.
      _result = StartDeviceAuthorization(clientId = clientId!!, clientSecret = clientSecret!!, startUrl = startUrl!!)
    }
    return _result!!
  }
}
