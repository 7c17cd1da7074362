/*
 * Converts ForgotPassword values to and from JSON objects keyed by Username, ClientId,
 * AnalyticsMetadata, ClientMetadata, SecretHash and UserContextData, handing each value to a
 * delegate adapter taken from Moshi at construction. Reading accepts the fields in any order and
 * rejects input lacking Username or ClientId. It also records in a bit mask which of the four
 * optional fields appeared. When all four appeared the normal constructor runs; otherwise a
 * synthetic defaults constructor is found once by reflection, cached in a shared field, and called
 * with the mask so absent fields take their declared defaults.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.cognito.model.AnalyticsMetadata
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.SecretHash
import org.pelterex.connect.amazon.cognito.model.UserContextData
import org.pelterex.connect.amazon.core.model.Username
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiForgotPasswordJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ForgotPassword>("KotshiJsonAdapter(ForgotPassword)") {
  private val usernameAdapter: JsonAdapter<Username> = moshi.adapter(Username::class.java, emptySet<Annotation>(), "Username")

  private val clientIdAdapter: JsonAdapter<ClientId> = moshi.adapter(ClientId::class.java, emptySet<Annotation>(), "ClientId")

  private val analyticsMetadataAdapter: JsonAdapter<AnalyticsMetadata?> = moshi.adapter(AnalyticsMetadata::class.java, emptySet<Annotation>(), "AnalyticsMetadata")

  /**
   * The parameterized type makes Moshi resolve an adapter for a string-to-string map rather than
   * for a raw Map.
   */
  private val clientMetadataAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet<Annotation>(), "ClientMetadata")

  private val secretHashAdapter: JsonAdapter<SecretHash?> = moshi.adapter(SecretHash::class.java, emptySet<Annotation>(), "SecretHash")

  private val userContextDataAdapter: JsonAdapter<UserContextData?> = moshi.adapter(UserContextData::class.java, emptySet<Annotation>(), "UserContextData")

  /**
   * The order of names here fixes the indices that selectName returns and that the when branches
   * in fromJson match on, so names and branches must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Username", "ClientId", "AnalyticsMetadata",
      "ClientMetadata", "SecretHash", "UserContextData")

  @Volatile
  private var defaultConstructor: Constructor<ForgotPassword>? = null

  override fun toJson(writer: JsonWriter, value: ForgotPassword?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    // All six names are written in the same fixed order whatever their values, with absent
    // optional values handed to their delegates as null.
    writer.beginObject()
    writer.name("Username")
    usernameAdapter.toJson(writer, value.username)
    writer.name("ClientId")
    clientIdAdapter.toJson(writer, value.clientId)
    writer.name("AnalyticsMetadata")
    analyticsMetadataAdapter.toJson(writer, value.analyticsMetadata)
    writer.name("ClientMetadata")
    clientMetadataAdapter.toJson(writer, value.clientMetadata)
    writer.name("SecretHash")
    secretHashAdapter.toJson(writer, value.secretHash)
    writer.name("UserContextData")
    userContextDataAdapter.toJson(writer, value.userContextData)
    writer.endObject()
  }

  @Suppress("CyclomaticComplexMethod", "DuplicatedCode", "LongMethod", "NestedBlockDepth")
  override fun fromJson(reader: JsonReader): ForgotPassword? {
    var username: Username? = null
    var clientId: ClientId? = null
    var analyticsMetadata: AnalyticsMetadata? = null
    var clientMetadata: Map<String, String>? = null
    var secretHash: SecretHash? = null
    var userContextData: UserContextData? = null
    // Starts with all 32 bits set; reading an optional field clears its bit (AnalyticsMetadata bit
    // 2, ClientMetadata 3, SecretHash 4, UserContextData 5), so a bit still set means that field
    // takes its default. A field given as an explicit JSON null still clears its bit.
    var mask0 = -1
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ForgotPassword>()
    }
    reader.beginObject()
    while (reader.hasNext()) {
      // A name seen twice keeps the value read last. selectName returns -1 without consuming an
      // unknown name, so that branch skips the name and then its value.
      when (reader.selectName(options)) {
        0 -> {
          // Username
          username = usernameAdapter.fromJson(reader)
        }
        1 -> {
          // ClientId
          clientId = clientIdAdapter.fromJson(reader)
        }
        2 -> {
          // AnalyticsMetadata
          analyticsMetadata = analyticsMetadataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // ClientMetadata
          clientMetadata = clientMetadataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // SecretHash
          secretHash = secretHashAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // UserContextData
          userContextData = userContextDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // A required field counts as missing both when its name is absent and when its adapter yields
    // null; both problems go into one message before the throw.
    if (username == null) {
      errorBuilder = errorBuilder.appendNullableError("Username")
    }
    if (clientId == null) {
      errorBuilder = errorBuilder.appendNullableError("ClientId")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    var result: ForgotPassword
    // 0xffffffc3 is -1 with bits 2 to 5 cleared, so it is reached only when all four optional
    // fields were read. Example: input with only SecretHash leaves 0xffffffef, so the reflective
    // branch runs with bits 2, 3 and 5 set.
    if (mask0 == 0xffffffc3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      result = ForgotPassword(
          username = username as Username,
          clientId = clientId as ClientId,
          analyticsMetadata = analyticsMetadata,
          clientMetadata = clientMetadata,
          secretHash = secretHash,
          userContextData = userContextData
              )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ForgotPassword>? = this.defaultConstructor ?: ForgotPassword::class.java.getDeclaredConstructor(Username::class.java, ClientId::class.java, AnalyticsMetadata::class.java,
          Map::class.java, SecretHash::class.java, UserContextData::class.java, Int::class.javaPrimitiveType!!,
          DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      // The trailing int is the mask and the null fills the DefaultConstructorMarker slot,
      // matching the parameter list looked up above.
      result = localConstructor!!.newInstance(
          username,
              clientId,
              analyticsMetadata,
              clientMetadata,
              secretHash,
              userContextData,
              mask0,
              null
      )
    }
    val _result = result
    return _result
  }
}
