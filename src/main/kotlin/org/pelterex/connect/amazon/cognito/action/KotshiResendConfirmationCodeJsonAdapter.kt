/*
 * Converts ResendConfirmationCode to and from a Moshi JSON object whose keys are
 * AnalyticsMetaData, ClientId, ClientMetadata, SecretHash, UserContextData and Username. One
 * adapter is resolved per property when the class is built, and both directions hand each value to
 * its adapter. fromJson collects the values into locals and rejects input that lacks ClientId or
 * Username. It then builds the result either directly or through Kotlin's defaults constructor,
 * which is cached after the first lookup.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.cognito.model.AnalyticsMetadata
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.SecretHash
import org.pelterex.connect.amazon.cognito.model.UserContextData
import org.pelterex.connect.amazon.core.model.Username
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiResendConfirmationCodeJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<ResendConfirmationCode>("KotshiJsonAdapter(ResendConfirmationCode)") {
  private val analyticsMetaDataAdapter: JsonAdapter<AnalyticsMetadata?> =
      moshi.adapter(AnalyticsMetadata::class.java, emptySet(), "AnalyticsMetaData")

  private val clientIdAdapter: JsonAdapter<ClientId> = moshi.adapter(ClientId::class.java,
      emptySet(), "ClientId")

  private val clientMetadataAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "ClientMetadata")

  private val secretHashAdapter: JsonAdapter<SecretHash?> = moshi.adapter(SecretHash::class.java,
      emptySet(), "SecretHash")

  private val userContextDataAdapter: JsonAdapter<UserContextData?> =
      moshi.adapter(UserContextData::class.java, emptySet(), "UserContextData")

  private val usernameAdapter: JsonAdapter<Username> = moshi.adapter(Username::class.java,
      emptySet(), "Username")

  /**
   * Each name's index here is the branch number in fromJson's when, so this order must match those
   * branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AnalyticsMetaData", "ClientId",
      "ClientMetadata", "SecretHash", "UserContextData", "Username")

  /**
   * A null value becomes a JSON null. Otherwise all six keys are written in a fixed order, and
   * each value goes to its property adapter.
   */
  public override fun toJson(writer: JsonWriter, value: ResendConfirmationCode?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("AnalyticsMetaData")
    analyticsMetaDataAdapter.toJson(writer, value.analyticsMetaData)
    writer.name("ClientId")
    clientIdAdapter.toJson(writer, value.clientId)
    writer.name("ClientMetadata")
    clientMetadataAdapter.toJson(writer, value.clientMetadata)
    writer.name("SecretHash")
    secretHashAdapter.toJson(writer, value.secretHash)
    writer.name("UserContextData")
    userContextDataAdapter.toJson(writer, value.userContextData)
    writer.name("Username")
    usernameAdapter.toJson(writer, value.username)
    writer.endObject()
  }

  /**
   * The reflective defaults constructor is looked up on the first input that leaves out an
   * optional key and is reused after that. It is volatile so that a handle stored by one thread is
   * seen by other threads.
   */
  @Volatile
  private var defaultConstructor: Constructor<ResendConfirmationCode>? = null

  @Suppress("UNCHECKED_CAST")
  public override fun fromJson(reader: JsonReader): ResendConfirmationCode? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ResendConfirmationCode>()
    }
    // Each optional parameter that was read clears its bit; the default constructor fills the rest
    var constructorMask: Int = -1
    // A required holder that is still null after the loop means its key was absent or held a JSON
    // null.
    var analyticsMetaDataValue: AnalyticsMetadata? = null
    var clientIdValue: ClientId? = null
    var clientMetadataValue: Map<String, String>? = null
    var secretHashValue: SecretHash? = null
    var userContextDataValue: UserContextData? = null
    var usernameValue: Username? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for an unlisted key, which is skipped
      // together with its value.
      when (reader.selectName(options)) {
        0 -> {
          analyticsMetaDataValue = analyticsMetaDataAdapter.fromJson(reader)
          // Clears bit 0. A JSON null read here still clears the bit, so an explicit null replaces
          // the parameter's default.
          constructorMask = constructorMask and 0xfffffffe.toInt()
        }
        // ClientId is required and has no mask bit. Bits 1 and 5 always stay set for the two
        // required parameters.
        1 -> clientIdValue = clientIdAdapter.fromJson(reader)
        2 -> {
          clientMetadataValue = clientMetadataAdapter.fromJson(reader)
          constructorMask = constructorMask and 0xfffffffb.toInt()
        }
        3 -> {
          secretHashValue = secretHashAdapter.fromJson(reader)
          constructorMask = constructorMask and 0xfffffff7.toInt()
        }
        4 -> {
          userContextDataValue = userContextDataAdapter.fromJson(reader)
          constructorMask = constructorMask and 0xffffffef.toInt()
        }
        5 -> usernameValue = usernameAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        else -> {}
      }
    }
    reader.endObject()
    // The builder stays null until a required property is missing. Each missing name is appended,
    // so one JsonDataException lists all of them, followed by the reader's path.
    var errorBuilder: StringBuilder? = null
    if (clientIdValue == null) {
      errorBuilder = errorBuilder.appendNullableError("ClientId")
    }
    if (usernameValue == null) {
      errorBuilder = errorBuilder.appendNullableError("Username")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ")
      errorBuilder.append(reader.getPath())
      errorBuilder.append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    var result: ResendConfirmationCode? = null
    // 0xffffffe2 is -1 with bits 0, 2, 3 and 4 cleared, so it is reached only when all four
    // optional keys appeared. Example: without SecretHash, bit 3 stays set, the mask becomes
    // 0xffffffea, and the reflective path runs.
    if (constructorMask == 0xffffffe2.toInt()) {
      result = ResendConfirmationCode(
          analyticsMetaData = analyticsMetaDataValue,
          clientId = clientIdValue!!,
          clientMetadata = clientMetadataValue,
          secretHash = secretHashValue,
          userContextData = userContextDataValue,
          username = usernameValue!!
      )
    } else {
      // This constructor takes the six values, the Int mask and a DefaultConstructorMarker. Every
      // parameter whose bit is still set gets its declared default instead of the null that is
      // passed.
      val localConstructor = defaultConstructor
          ?: ResendConfirmationCode::class.java.getDeclaredConstructor(AnalyticsMetadata::class.java,
          ClientId::class.java,
          Map::class.java,
          SecretHash::class.java,
          UserContextData::class.java,
          Username::class.java,
          Integer.TYPE,
          DefaultConstructorMarker::class.java).also {
              defaultConstructor = it
          }
      result = localConstructor.newInstance(
          analyticsMetaDataValue,
          clientIdValue,
          clientMetadataValue,
          secretHashValue,
          userContextDataValue,
          usernameValue,
          constructorMask,
          null)
    }
    return result
  }
}
