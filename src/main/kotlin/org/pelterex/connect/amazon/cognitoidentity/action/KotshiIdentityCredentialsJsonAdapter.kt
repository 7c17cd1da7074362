/*
 * Converts IdentityCredentials to and from a JSON object with the keys IdentityId and Credentials,
 * nesting the credentials through the TemporaryCredentials adapter obtained from Moshi. Both
 * fields are required. Reading checks each one after the object closes and throws a single
 * JsonDataException that names every missing field and gives the reader path.
 */
package org.pelterex.connect.amazon.cognitoidentity.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognitoidentity.model.IdentityId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [IdentityCredentials].
 */
@InternalKotshiApi
class KotshiIdentityCredentialsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<IdentityCredentials>("KotshiJsonAdapter(IdentityCredentials)") {
  private val identityIdAdapter: JsonAdapter<IdentityId> = moshi.adapter(IdentityId::class.java, emptySet(), "IdentityId")
  private val credentialsAdapter: JsonAdapter<TemporaryCredentials> = moshi.adapter(TemporaryCredentials::class.java, emptySet(), "Credentials")
  /**
   * Index order must match the when branches in fromJson: selectName returns 0 or 1 for these
   * names and -1 for any other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "IdentityId",
    "Credentials"
  )

  override fun toJson(writer: JsonWriter, value_: IdentityCredentials?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("IdentityId")
    identityIdAdapter.toJson(writer, value_.identityId)
    writer.name("Credentials")
    credentialsAdapter.toJson(writer, value_.credentials)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): IdentityCredentials? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<IdentityCredentials>()
    }
    var identityId: IdentityId? = null
    var credentials: TemporaryCredentials? = null

    reader.beginObject()
    // A repeated key overwrites the earlier value. An unknown key is skipped together with its
    // whole value, so a nested object does not derail the loop.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          identityId = identityIdAdapter.fromJson(reader)
        }
        1 -> {
          credentials = credentialsAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Errors are accumulated rather than thrown at the first one, so JSON lacking both keys
    // reports IdentityId and Credentials together.
    var errorBuilder: StringBuilder? = null
    if (identityId == null) {
      errorBuilder = errorBuilder.appendNullableError("IdentityId")
    }
    if (credentials == null) {
      errorBuilder = errorBuilder.appendNullableError("Credentials")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }

    // Both assertions hold because a null in either field threw above; no default constructor is
    // involved, since neither field has an optional path.
    return IdentityCredentials(identityId!!, credentials!!)
  }
}
