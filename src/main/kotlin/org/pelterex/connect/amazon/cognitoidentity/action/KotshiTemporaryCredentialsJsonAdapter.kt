/*
 * Converts TemporaryCredentials to and from a JSON object with the keys AccessKeyId, SecretKey,
 * SessionToken and Expiration, passing each value through a Moshi adapter for its own type. The
 * first three fields are required, and reading reports all missing ones in a single
 * JsonDataException. Expiration is optional: a bit mask records whether it appeared. That mask
 * chooses between the primary constructor and a cached default-argument constructor, found by
 * reflection, that supplies the declared default for Expiration.
 */
package org.pelterex.connect.amazon.cognitoidentity.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import org.pelterex.connect.amazon.core.model.AccessKeyId
import org.pelterex.connect.amazon.core.model.SecretAccessKey
import org.pelterex.connect.amazon.core.model.SessionToken
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [TemporaryCredentials].
 */
@InternalKotshiApi
class KotshiTemporaryCredentialsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<TemporaryCredentials>("KotshiJsonAdapter(TemporaryCredentials)") {
  private val accessKeyIdAdapter: JsonAdapter<AccessKeyId> = moshi.adapter(AccessKeyId::class.java, emptySet(), "AccessKeyId")
  private val secretKeyAdapter: JsonAdapter<SecretAccessKey> = moshi.adapter(SecretAccessKey::class.java, emptySet(), "SecretKey")
  private val sessionTokenAdapter: JsonAdapter<SessionToken> = moshi.adapter(SessionToken::class.java, emptySet(), "SessionToken")
  /**
   * Typed nullable because Expiration may be absent or null, unlike the three credential parts.
   */
  private val expirationAdapter: JsonAdapter<Timestamp?> = moshi.adapter(Timestamp::class.java, emptySet(), "Expiration")
  private val options: JsonReader.Options = JsonReader.Options.of(
    "AccessKeyId",
    "SecretKey",
    "SessionToken",
    "Expiration"
  )

  /**
   * Caches the reflective lookup of the default-argument constructor; Volatile publishes it to
   * other threads, and a race at worst repeats the lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<TemporaryCredentials>? = null

  /**
   * Writes all four keys in a fixed order, including the secret key and session token; a null
   * expiration is handed to its adapter like any other value.
   */
  override fun toJson(writer: JsonWriter, value_: TemporaryCredentials?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("AccessKeyId")
    accessKeyIdAdapter.toJson(writer, value_.accessKeyId)
    writer.name("SecretKey")
    secretKeyAdapter.toJson(writer, value_.secretKey)
    writer.name("SessionToken")
    sessionTokenAdapter.toJson(writer, value_.sessionToken)
    writer.name("Expiration")
    expirationAdapter.toJson(writer, value_.expiration)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): TemporaryCredentials? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<TemporaryCredentials>()
    }
    // Only bit 3 (value 8), the Expiration parameter, is ever cleared; bits 0 to 2 stay set on
    // both constructor paths.
    var mask0 = -1
    var accessKeyId: AccessKeyId? = null
    var secretKey: SecretAccessKey? = null
    var sessionToken: SessionToken? = null
    var expiration: Timestamp? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          accessKeyId = accessKeyIdAdapter.fromJson(reader)
        }
        1 -> {
          secretKey = secretKeyAdapter.fromJson(reader)
        }
        2 -> {
          sessionToken = sessionTokenAdapter.fromJson(reader)
        }
        3 -> {
          expiration = expirationAdapter.fromJson(reader)
          // Clears bit 3: -1 & ~8 = 0xfffffff7, the exact value tested below to pick the primary
          // constructor.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three required fields are checked before throwing, so JSON holding only Expiration names
    // AccessKeyId, SecretKey and SessionToken in one message.
    var errorBuilder: StringBuilder? = null
    if (accessKeyId == null) {
      errorBuilder = errorBuilder.appendNullableError("AccessKeyId")
    }
    if (secretKey == null) {
      errorBuilder = errorBuilder.appendNullableError("SecretKey")
    }
    if (sessionToken == null) {
      errorBuilder = errorBuilder.appendNullableError("SessionToken")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }

    // The optional value was present, so the full constructor can be used
    if (mask0 == 0xfffffff7.toInt()) {
      return TemporaryCredentials(accessKeyId!!, secretKey!!, sessionToken!!, expiration)
    }

    // This path is reached only when Expiration was absent. The mask stays 0xffffffff with bit 3
    // set, so the constructor applies Expiration's default; the lookup runs once and is then
    // reused.
    val localConstructor = defaultConstructor ?: TemporaryCredentials::class.java.getDeclaredConstructor(
        AccessKeyId::class.java,
        SecretAccessKey::class.java,
        SessionToken::class.java,
        Timestamp::class.java,
        Integer.TYPE,
        DefaultConstructorMarker::class.java
    ).also { defaultConstructor = it }
    // The trailing null fills the DefaultConstructorMarker parameter that ends the synthetic
    // constructor's signature.
    return localConstructor.newInstance(
        accessKeyId,
        secretKey,
        sessionToken,
        expiration,
        mask0,
        null
      )
  }
}
