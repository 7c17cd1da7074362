/*
 * Converts GetId requests to and from JSON objects with the keys IdentityPoolId, AccountId and
 * Logins, passing each value through an adapter fetched from Moshi at construction. Writing emits
 * all three keys in a fixed order. Reading collects the fields and rejects a missing
 * IdentityPoolId. A bit mask records which optional keys appeared, which decides between the
 * primary constructor and a reflectively called default-argument constructor that fills in
 * declared defaults.
 */
package org.pelterex.connect.amazon.cognitoidentity.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import org.pelterex.connect.amazon.cognitoidentity.model.IdentityPoolId
import org.pelterex.connect.amazon.core.model.AwsAccount
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [GetId].
 */
@InternalKotshiApi
class KotshiGetIdJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetId>("KotshiJsonAdapter(GetId)") {
  private val identityPoolIdAdapter: JsonAdapter<IdentityPoolId> = moshi.adapter(IdentityPoolId::class.java, emptySet(), "IdentityPoolId")
  private val accountIdAdapter: JsonAdapter<AwsAccount?> = moshi.adapter(AwsAccount::class.java, emptySet(), "AccountId")
  /**
   * Logins is a JSON object with string keys and string values; the parameterized type is built at
   * runtime because Map<String, String> has no class literal.
   */
  private val loginsAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "Logins")
  private val options: JsonReader.Options = JsonReader.Options.of(
    "IdentityPoolId",
    "AccountId",
    "Logins"
  )

  /**
   * Caches the reflective constructor lookup; Volatile makes a stored value visible across
   * threads, and a race at worst repeats the lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<GetId>? = null

  override fun toJson(writer: JsonWriter, value_: GetId?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("IdentityPoolId")
    identityPoolIdAdapter.toJson(writer, value_.identityPoolId)
    writer.name("AccountId")
    accountIdAdapter.toJson(writer, value_.accountId)
    writer.name("Logins")
    loginsAdapter.toJson(writer, value_.logins)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): GetId? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GetId>()
    }
    // In Kotlin's default-argument constructor, a set bit i means "use the default for parameter
    // i", so every bit starts set and a bit is cleared when its key is read.
    var mask0 = -1
    var identityPoolId_: IdentityPoolId? = null
    var accountId: AwsAccount? = null
    var logins: Map<String, String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          identityPoolId_ = identityPoolIdAdapter.fromJson(reader)
        }
        1 -> {
          accountId = accountIdAdapter.fromJson(reader)
          // Clears bit 1 (value 2) for AccountId; if the adapter returned null for a present key,
          // that null is passed instead of the default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          logins = loginsAdapter.fromJson(reader)
          // Clears bit 2 (value 4) for Logins; with both keys read, the mask is -1 & ~2 & ~4 =
          // 0xfffffff9.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only IdentityPoolId is required, so it is the only field checked here.
    var errorBuilder: StringBuilder? = null
    if (identityPoolId_ == null) {
      errorBuilder = errorBuilder.appendNullableError("IdentityPoolId")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }

    // All optional values were present, so the full constructor can be used
    if (mask0 == 0xfffffff9.toInt()) {
      // The assertion cannot fail, because a null IdentityPoolId threw above.
      return GetId(identityPoolId_!!, accountId, logins)
    }

    // Example: JSON holding only IdentityPoolId leaves the mask at 0xffffffff, so bits 1 and 2
    // make AccountId and Logins take their defaults.
    val localConstructor = defaultConstructor ?: GetId::class.java.getDeclaredConstructor(
        IdentityPoolId::class.java,
        AwsAccount::class.java,
        Map::class.java,
        Integer.TYPE,
        DefaultConstructorMarker::class.java
    ).also { defaultConstructor = it }
    // The trailing null fills the DefaultConstructorMarker parameter, which only marks the
    // synthetic constructor's signature.
    return localConstructor.newInstance(
        identityPoolId_,
        accountId,
        logins,
        mask0,
        null
      )
  }
}
