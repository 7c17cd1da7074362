/*
 * Converts DeleteSecret to and from JSON with keys SecretId, ForceDeleteWithoutRecovery and
 * RecoveryWindowInDays. SecretId goes through a Moshi-provided adapter, while the boolean and
 * integer are read and written directly on the reader and writer. fromJson requires a non-null
 * SecretId and notes in a bitmask which of the two optional keys appeared. It then calls either
 * the public constructor or a cached synthetic constructor that supplies declared defaults for
 * absent keys.
 */
package org.pelterex.connect.amazon.secretsmanager.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.secretsmanager.model.SecretId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDeleteSecretJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<DeleteSecret>("KotshiJsonAdapter(DeleteSecret)") {
  private val secretIdAdapter: JsonAdapter<SecretId> = moshi.adapter(SecretId::class.java, emptySet(), "SecretId")
  private val options: JsonReader.Options = JsonReader.Options.of("SecretId", "ForceDeleteWithoutRecovery", "RecoveryWindowInDays")

  @Volatile
  private var defaultConstructor: Constructor<DeleteSecret>? = null

  override fun toJson(writer: JsonWriter, value_: DeleteSecret?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("SecretId")
    secretIdAdapter.toJson(writer, value_.secretId)
    // The nullable Boolean and Int go through writer.value overloads that accept null.
    writer.name("ForceDeleteWithoutRecovery").value(value_.forceDeleteWithoutRecovery)
    writer.name("RecoveryWindowInDays").value(value_.recoveryWindowInDays)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DeleteSecret? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<DeleteSecret>()
    }
    var mask0 = -1
    var secretId: SecretId? = null
    var forceDeleteWithoutRecovery: Boolean? = null
    var recoveryWindowInDays: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> secretId = secretIdAdapter.fromJson(reader)
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            forceDeleteWithoutRecovery = reader.nextBoolean()
          }
          // Bit 1 marks ForceDeleteWithoutRecovery and bit 2 marks RecoveryWindowInDays. Each is
          // cleared even for a JSON null, so an explicit null replaces the default.
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextInt throws rather than truncating when the number is not an exact int, for
            // example 7.5.
            recoveryWindowInDays = reader.nextInt()
          }
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // SecretId is the only required key. Its absence or a null value ends in a JsonDataException
    // that carries the reader path.
    var missingProperty: StringBuilder? = null
    if (secretId == null) {
      missingProperty = missingProperty.appendNullableError("SecretId")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(missingProperty.toString())
    }
    // 0xFFFFFFF9 is -1 with bits 1 and 2 cleared, so the direct constructor runs only when both
    // optional keys appeared. With only RecoveryWindowInDays present, mask0 is 0xFFFFFFFB and the
    // synthetic constructor supplies ForceDeleteWithoutRecovery's default.
    return if (mask0 == 0xFFFFFFF9.toInt()) {
      @Suppress("UNCHECKED_CAST")
      DeleteSecret(
          secretId = secretId!!,
          forceDeleteWithoutRecovery = forceDeleteWithoutRecovery,
          recoveryWindowInDays = recoveryWindowInDays
      )
    } else {
      // The nullable parameters are looked up as the boxed Boolean and Integer classes, while the
      // mask is a primitive int. The constructor that is found is cached for later calls.
      val localConstructor = this.defaultConstructor ?: DeleteSecret::class.java.getDeclaredConstructor(SecretId::class.java, Boolean::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      localConstructor.newInstance(
          secretId, // secretId: SecretId
          forceDeleteWithoutRecovery, // forceDeleteWithoutRecovery: Boolean?
          recoveryWindowInDays, // recoveryWindowInDays: Int?
          mask0, // _flag: Int
          null // _DefaultConstructorMarker: DefaultConstructorMarker?
      )
    }
  }
}
