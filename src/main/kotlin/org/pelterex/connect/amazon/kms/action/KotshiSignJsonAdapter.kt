/*
 * Converts a Sign request to and from JSON, delegating KeyId, Message, SigningAlgorithm and the
 * Request string list to adapters from the Moshi instance, while MessageType is read and written
 * as a plain string. KeyId, Message and SigningAlgorithm are required, and all the missing ones
 * are reported together in a single JsonDataException. Request and MessageType are optional. A bit
 * mask records which of them appeared, so that absent ones get the class's defaults through
 * Kotlin's default-argument constructor, which is looked up once and cached. toJson always writes
 * all five names.
 */
package org.pelterex.connect.amazon.kms.action

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.KotshiUtils.appendNullableError

@se.ansman.kotshi.InternalKotshiApi
class KotshiSignJsonAdapter(moshi: com.squareup.moshi.Moshi) : se.ansman.kotshi.NamedJsonAdapter<Sign>("KotshiJsonAdapter(Sign)") {
  private val keyIdAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.amazon.core.model.KMSKeyId> = moshi.adapter(org.pelterex.connect.amazon.core.model.KMSKeyId::class.java, kotlin.collections.emptySet(), "KeyId")

  private val messageAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.model.Base64Blob> = moshi.adapter(org.pelterex.connect.model.Base64Blob::class.java, kotlin.collections.emptySet(), "Message")

  private val signingAlgorithmAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.amazon.kms.model.SigningAlgorithm> = moshi.adapter(org.pelterex.connect.amazon.kms.model.SigningAlgorithm::class.java, kotlin.collections.emptySet(), "SigningAlgorithm")

  /**
   * Built with a parameterized List<String> type, so Moshi supplies its collection adapter for the
   * Request field.
   */
  private val requestAdapter: com.squareup.moshi.JsonAdapter<List<String>?> = moshi.adapter(com.squareup.moshi.Types.newParameterizedType(List::class.java, String::class.java), kotlin.collections.emptySet(), "Request")

  private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
    "KeyId",
    "Message",
    "SigningAlgorithm",
    "Request",
    "MessageType"
  )

  @Volatile
  private var defaultConstructor: Constructor<Sign>? = null

  override fun fromJson(reader: com.squareup.moshi.JsonReader): Sign? {
    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Each set bit asks the default-argument constructor to use that parameter's default; -1
    // starts with every bit set.
    var mask0 = -1
    var _keyId: org.pelterex.connect.amazon.core.model.KMSKeyId? = null
    var _message: org.pelterex.connect.model.Base64Blob? = null
    var _signingAlgorithm: org.pelterex.connect.amazon.kms.model.SigningAlgorithm? = null
    var _request: List<String>? = null
    var _messageType: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _keyId = keyIdAdapter.fromJson(reader)
        }
        1 -> {
          _message = messageAdapter.fromJson(reader)
        }
        2 -> {
          _signingAlgorithm = signingAlgorithmAdapter.fromJson(reader)
        }
        3 -> {
          _request = requestAdapter.fromJson(reader)
          // Request is the fourth parameter, so bit 3 (value 8) is cleared even when the value
          // read is null, which passes null instead of the default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // A JSON null is skipped, but MessageType still counts as present and stays null.
          if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _messageType = reader.nextString()
          }
          // Clears bit 4 (value 16) for MessageType, the fifth parameter.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var tmp: StringBuilder? = null
    // Each missing or null required field is added before anything is thrown, so one message can
    // name several, e.g. both Message and SigningAlgorithm.
    if (_keyId == null) {
      tmp = tmp.appendNullableError("KeyId")
    }
    if (_message == null) {
      tmp = tmp.appendNullableError("Message")
    }
    if (_signingAlgorithm == null) {
      tmp = tmp.appendNullableError("SigningAlgorithm")
    }
    if (tmp != null) {
      tmp.append(" (at path ").append(reader.path).append(')')
      throw com.squareup.moshi.JsonDataException(tmp.toString())
    }
    // -25 is -1 with bits 3 and 4 cleared (-1 - 8 - 16), so both optional fields appeared and no
    // defaults are needed. If only Request appeared, the mask is -9 and the default-argument
    // constructor supplies messageType.
    return if (mask0 == -25) {
      Sign(
          keyId = _keyId!!,
          message = _message!!,
          signingAlgorithm = _signingAlgorithm!!,
          request = _request,
          messageType = _messageType
      )
    } else {
      // The parameter types must match the class's constructor order, followed by the int mask and
      // the marker; the result is cached in the volatile field after the first lookup.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.defaultConstructor ?: (Sign::class.java.getDeclaredConstructor(org.pelterex.connect.amazon.core.model.KMSKeyId::class.java, org.pelterex.connect.model.Base64Blob::class.java, org.pelterex.connect.amazon.kms.model.SigningAlgorithm::class.java, List::class.java, String::class.java, kotlin.Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it })
      localConstructor.newInstance(
          _keyId,
          _message,
          _signingAlgorithm,
          _request,
          _messageType,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: Sign?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("KeyId")
    keyIdAdapter.toJson(writer, value.keyId)
    writer.name("Message")
    messageAdapter.toJson(writer, value.message)
    writer.name("SigningAlgorithm")
    signingAlgorithmAdapter.toJson(writer, value.signingAlgorithm)
    // A null request goes through the list adapter; whether the name is then kept depends on the
    // writer's null serialization setting.
    writer.name("Request")
    requestAdapter.toJson(writer, value.request)
    writer.name("MessageType")
    writer.value(value.messageType)
    writer.endObject()
  }
}
