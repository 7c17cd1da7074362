/*
 * Converts CreateUserPoolDomain values to and from JSON objects keyed "UserPoolId", "Domain" and
 * "CustomDomainConfig", handing each field's value to a nested adapter obtained from the Moshi
 * instance. Writing emits the three names in a fixed order. Reading accepts keys in any order and
 * skips unknown ones, then requires that both UserPoolId and Domain were read as non-null. A
 * missing CustomDomainConfig key leaves the constructor's default in place, while a present key
 * passes on whatever its adapter returned.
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

@InternalKotshiApi
internal class KotshiCreateUserPoolDomainJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreateUserPoolDomain>("KotshiJsonAdapter(CreateUserPoolDomain)") {
  private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java, emptySet(), "UserPoolId")

  private val domainAdapter: JsonAdapter<CloudFrontDomain> = moshi.adapter(CloudFrontDomain::class.java, emptySet(), "Domain")

  private val customDomainConfigAdapter: JsonAdapter<CustomDomainConfig> = moshi.adapter(CustomDomainConfig::class.java, emptySet(), "CustomDomainConfig")

  /**
   * fromJson's when branches depend on these indexes (0, 1, 2), so reordering the names without
   * updating the branches would send values to the wrong adapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId", "Domain",
      "CustomDomainConfig")

  override fun toJson(writer: JsonWriter, value: CreateUserPoolDomain?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("UserPoolId")
    userPoolIdAdapter.toJson(writer, value.userPoolId)
    writer.name("Domain")
    domainAdapter.toJson(writer, value.domain)
    writer.name("CustomDomainConfig")
    customDomainConfigAdapter.toJson(writer, value.customDomainConfig)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CreateUserPoolDomain? {
    // A top-level JSON null is consumed and yields a null result instead of an error.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CreateUserPoolDomain>()
    }
    var _userPoolId: UserPoolId? = null
    var _domain: CloudFrontDomain? = null
    var _customDomainConfig: CustomDomainConfig? = null
    // Presence is tracked apart from the value because a null value alone cannot tell an absent
    // key from one read as null.
    var customDomainConfigSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any unlisted name, and both the name and its value must then be
      // consumed to keep the reader in step; for example, {"Foo":1,"Domain":"x"} skips "Foo" and
      // routes "Domain" to branch 1.
      when (reader.selectName(options)) {
        0 -> _userPoolId = userPoolIdAdapter.fromJson(reader)
        1 -> _domain = domainAdapter.fromJson(reader)
        2 -> {
          _customDomainConfig = customDomainConfigAdapter.fromJson(reader)
          customDomainConfigSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Errors are collected before throwing, so input lacking both required fields reports both
    // names in one message; a key whose adapter returned null counts as missing.
    var error: StringBuilder? = null
    if (_userPoolId == null) {
      error = error.appendNullableError("UserPoolId")
    }
    if (_domain == null) {
      error = error.appendNullableError("Domain")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(")")
      throw JsonDataException(error.toString())
    }
    // When the field is absent, the constructor's default value applies.
    return if (customDomainConfigSet) {
      // The casts below cannot fail because a null in either required field has already thrown.
      CreateUserPoolDomain(
          userPoolId = _userPoolId as UserPoolId,
          domain = _domain as CloudFrontDomain,
          customDomainConfig = _customDomainConfig
      )
    } else {
      CreateUserPoolDomain(
          userPoolId = _userPoolId as UserPoolId,
          domain = _domain as CloudFrontDomain
      )
    }
  }
}
