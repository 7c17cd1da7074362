/*
 * Converts GetPublicKey to and from a JSON object with the keys KeyId and GrantTokens, through a
 * Moshi adapter for each field. KeyId is required. GrantTokens may be absent, and then the object
 * is built so that the class's own default for that parameter applies. A bitmask records which
 * defaultable parameters were read. It decides between calling the constructor directly and
 * calling Kotlin's defaults constructor, which is found by reflection and cached in
 * constructorRef.
 */
package org.pelterex.connect.amazon.kms.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.core.model.KMSKeyId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress("DEPRECATION", "unused", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType")
class KotshiGetPublicKeyJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetPublicKey>("KotshiJsonAdapter(GetPublicKey)") {
  private val keyIdAdapter: JsonAdapter<KMSKeyId> = moshi.adapter(KMSKeyId::class.java, emptySet(), "KeyId")

  /**
   * The adapter is requested for List<String> as a parameterized type, so Moshi knows the element
   * type.
   */
  private val grantTokensAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "GrantTokens")

  private val options: JsonReader.Options = JsonReader.Options.of("KeyId", "GrantTokens")

  @Volatile
  private var constructorRef: Constructor<GetPublicKey>? = null

  override fun toJson(writer: JsonWriter, value: GetPublicKey?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    value.let {
      writer.name("KeyId")
      keyIdAdapter.toJson(writer, it.keyId)
      writer.name("GrantTokens")
      grantTokensAdapter.toJson(writer, it.grantTokens)
    }
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): GetPublicKey? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GetPublicKey>()
    }
    // Cleared bits mark parameters read from JSON; set bits fall back to their defaults
    var mask0 = 0xffffffff.toInt()
    var keyId: KMSKeyId? = null
    var grantTokens: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> keyId = keyIdAdapter.fromJson(reader)
        1 -> {
          grantTokens = grantTokensAdapter.fromJson(reader)
          // Clears bit 1, which is the position of grantTokens in the constructor's parameter
          // list. An explicit JSON null still clears the bit, so null is passed instead of the
          // default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    if (keyId == null) result = result.appendNullableError("KeyId")
    if (result != null) {
      result.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(result.toString())
    }
    // With GrantTokens present, the mask is 0xfffffffd and the plain constructor runs. Without it,
    // the mask stays 0xffffffff and goes to the defaults constructor, which fills in grantTokens.
    return if (mask0 == 0xfffffffd.toInt()) {
      GetPublicKey(
          keyId = keyId!!,
          grantTokens = grantTokens
      )
    } else {
      // The signature is the two declared parameter types, plus the int mask and the
      // DefaultConstructorMarker that Kotlin adds for constructors with defaults. The trailing
      // null below fills the marker slot.
      val localConstructor: Constructor<GetPublicKey> = constructorRef ?:
          GetPublicKey::class.java.getDeclaredConstructor(
              KMSKeyId::class.java, List::class.java,
              Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java
          ).also { constructorRef = it }
      localConstructor.newInstance(
          keyId,
          grantTokens,
          mask0,
          null
      )
    }
  }
}
