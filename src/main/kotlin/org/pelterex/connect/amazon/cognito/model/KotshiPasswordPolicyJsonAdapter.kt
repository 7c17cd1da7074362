/*
 * Converts a PasswordPolicy to and from a JSON object with six fixed keys, using Moshi's streaming
 * reader and writer. toJson writes every field in a fixed order. fromJson records which keys
 * appeared in a bitmask, then chooses a constructor. If all six keys appeared it calls the
 * PasswordPolicy constructor directly. Otherwise it calls, through reflection, the constructor
 * Kotlin provides for default arguments. That constructor is looked up once and cached in a field
 * shared by all calls.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
public class KotshiPasswordPolicyJsonAdapter : NamedJsonAdapter<PasswordPolicy>("KotshiJsonAdapter(PasswordPolicy)") {
  /**
   * selectName returns the position of a key in this list, so the order here must match the
   * numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("MinimumLength", "RequireLowercase",
      "RequireNumbers", "RequireSymbols", "RequireUppercase", "TemporaryPasswordValidityDays")

  override fun toJson(writer: JsonWriter, value: PasswordPolicy?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer
        .beginObject()
        .name("MinimumLength")
        .value(value.minimumLength)
        .name("RequireLowercase")
        .value(value.requireLowercase)
        .name("RequireNumbers")
        .value(value.requireNumbers)
        .name("RequireSymbols")
        .value(value.requireSymbols)
        .name("RequireUppercase")
        .value(value.requireUppercase)
        .name("TemporaryPasswordValidityDays")
        .value(value.temporaryPasswordValidityDays)
        .endObject()
  }

  override fun fromJson(reader: JsonReader): PasswordPolicy? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Starts with every bit set; each known key clears its own bit (MinimumLength 0x1 up to
    // TemporaryPasswordValidityDays 0x20), so a bit still set marks a parameter that should take
    // its default value.
    var _flag = 0xFFFFFFFF.toInt()
    var minimumLength: Int? = null
    var requireLowercase: Boolean? = null
    var requireNumbers: Boolean? = null
    var requireSymbols: Boolean? = null
    var requireUppercase: Boolean? = null
    var temporaryPasswordValidityDays: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is consumed and leaves the local null, but the bit is still
          // cleared, so the constructor gets null rather than the default value.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            minimumLength = reader.nextInt()
          }
          _flag = _flag and 0x1.inv()
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            requireLowercase = reader.nextBoolean()
          }
          _flag = _flag and 0x2.inv()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            requireNumbers = reader.nextBoolean()
          }
          _flag = _flag and 0x4.inv()
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            requireSymbols = reader.nextBoolean()
          }
          _flag = _flag and 0x8.inv()
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            requireUppercase = reader.nextBoolean()
          }
          _flag = _flag and 0x10.inv()
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            temporaryPasswordValidityDays = reader.nextInt()
          }
          _flag = _flag and 0x20.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All six low bits cleared gives 0xFFFFFFC0. With only MinimumLength and RequireNumbers
    // present, the flag is 0xFFFFFFFA, so the reflective path runs and the other four parameters
    // take their defaults.
    @Suppress(names =  arrayOf("UNCHECKED_CAST"))
    return if (_flag == 0xFFFFFFC0.toInt()) {
      // Non-default constructor path
      PasswordPolicy(minimumLength, requireLowercase, requireNumbers, requireSymbols,
          requireUppercase, temporaryPasswordValidityDays)
    } else {
      // Reflective constructor path
      val _arity = 6
      // Concurrent first calls may each look up the constructor and store it; after that, every
      // call reuses the stored value.
      var _constructor = defaultConstructor
      if (_constructor == null) {
        _constructor = PasswordPolicy::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java)
        defaultConstructor = _constructor
      }
      // Holds the six values, then the bitmask telling the defaults constructor which parameters
      // to fill in, then a null for its marker parameter.
      val _constructorArgs: Array<Any?> = arrayOfNulls<Any?>(_arity + 2)
      _constructorArgs[0] = minimumLength
      _constructorArgs[1] = requireLowercase
      _constructorArgs[2] = requireNumbers
      _constructorArgs[3] = requireSymbols
      _constructorArgs[4] = requireUppercase
      _constructorArgs[5] = temporaryPasswordValidityDays
      _constructorArgs[6] = _flag
      _constructorArgs[7] = null
      _constructor.newInstance(*_constructorArgs)
    }
  }

  /**
   * Volatile so that a constructor cached by one thread is seen by the others.
   */
  @Volatile
  private var defaultConstructor: Constructor<PasswordPolicy>? = null
}
