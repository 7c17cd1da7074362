/*
 * Converts a UserPoolPolicy to and from a JSON object with one optional key, PasswordPolicy, which
 * goes through a Moshi adapter. fromJson records in a bitmask whether the key appeared. If it did,
 * the constructor receives the parsed value, even when it is null. If not, the Kotlin
 * default-arguments constructor, found by reflection and cached in a volatile field, supplies the
 * declared default.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

@Suppress("unused", "RemoveCurlyBracesFromTemplate", "ReplaceNotNullAssertionWithElvisReturn", "ReplaceRangeToWithUntil", "UseExpressionBody", "UNCHECKED_CAST", "RemoveExplicitTypeArguments")
@se.ansman.kotshi.InternalKotshiApi
class KotshiUserPoolPolicyJsonAdapter(moshi: com.squareup.moshi.Moshi) : se.ansman.kotshi.NamedJsonAdapter<UserPoolPolicy>("KotshiJsonAdapter(UserPoolPolicy)") {
  private val passwordPolicyAdapter: com.squareup.moshi.JsonAdapter<PasswordPolicy> = moshi.adapter(PasswordPolicy::class.java, emptySet<Annotation>(), "PasswordPolicy")

  private val options: JsonReader.Options = JsonReader.Options.of("PasswordPolicy")

  @Volatile
  private var defaultConstructor: Constructor<UserPoolPolicy>? = null

  override fun toJson(writer: JsonWriter, value: UserPoolPolicy?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("PasswordPolicy")
    passwordPolicyAdapter.toJson(writer, value.passwordPolicy)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): UserPoolPolicy? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // -1 has every bit set; reading PasswordPolicy clears bit 0x1, which leaves -2.
    var _mask: Int = -1
    var passwordPolicy: PasswordPolicy? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          passwordPolicy = passwordPolicyAdapter.fromJson(reader)
          _mask = _mask and 0x1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 means the key was present, so the primary constructor is used even when the value was
    // JSON null.
    if (_mask == -2) {
      return UserPoolPolicy(
        passwordPolicy = passwordPolicy
      )
    } else {
      var localConstructor: Constructor<UserPoolPolicy>? = defaultConstructor
      if (localConstructor == null) {
        localConstructor = UserPoolPolicy::class.java.getDeclaredConstructor(PasswordPolicy::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      }
      // Reached only when the key was absent. The mask is still -1, so bit 0x1 is set and the
      // constructor uses the default for passwordPolicy. The final null fills the
      // DefaultConstructorMarker slot.
      return localConstructor!!.newInstance(
        passwordPolicy,
        _mask,
        null
      )
    }
  }
}
