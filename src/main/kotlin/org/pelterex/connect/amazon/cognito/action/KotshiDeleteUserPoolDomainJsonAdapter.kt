/*
 * Converts DeleteUserPoolDomain to and from a JSON object with the keys UserPoolId and Domain,
 * passing each value to the adapter Moshi supplies for its type. Writing emits both keys in a
 * fixed order. Reading accepts them in any order, skips unknown keys, and builds the object only
 * once both are present.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.CloudFrontDomain
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@Suppress("DEPRECATION", "RedundantExplicitType", "LocalVariableName")
@InternalKotshiApi
internal class KotshiDeleteUserPoolDomainJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteUserPoolDomain>("KotshiJsonAdapter(DeleteUserPoolDomain)") {
  /**
   * Field adapters are resolved once, when this adapter is built, and are reused on every call.
   */
  private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter<UserPoolId>(UserPoolId::class.java, kotlin.collections.emptySet(), "UserPoolId")

  private val domainAdapter: JsonAdapter<CloudFrontDomain> = moshi.adapter<CloudFrontDomain>(CloudFrontDomain::class.java, kotlin.collections.emptySet(), "Domain")

  /**
   * The index of each name here must match the branches of the when in fromJson: 0 is UserPoolId
   * and 1 is Domain.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId","Domain")

  override fun toJson(writer: JsonWriter, value: DeleteUserPoolDomain?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("UserPoolId")
    userPoolIdAdapter.toJson(writer, value.userPoolId)
    writer.name("Domain")
    domainAdapter.toJson(writer, value.domain)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DeleteUserPoolDomain? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var _result: DeleteUserPoolDomain? = null
    var userPoolId: UserPoolId? = null
    var domain: CloudFrontDomain? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options, so that key and its value are skipped; a
      // repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> userPoolId = userPoolIdAdapter.fromJson(reader)
        1 -> domain = domainAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    var _errorBuilder: StringBuilder? = null
    // A key that is absent, or that decoded to null, leaves its variable null; each such name goes
    // into one message, so a single exception lists both when both are missing.
    if (userPoolId == null) {
      _errorBuilder = _errorBuilder.appendNullableError("UserPoolId")
    }
    if (domain == null) {
      _errorBuilder = _errorBuilder.appendNullableError("Domain")
    }
    if (_errorBuilder != null) {
      _errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errorBuilder.toString())
    }

    _result = DeleteUserPoolDomain(
      userPoolId = userPoolId!!,
      domain = domain!!
    )
    return _result
  }
}
