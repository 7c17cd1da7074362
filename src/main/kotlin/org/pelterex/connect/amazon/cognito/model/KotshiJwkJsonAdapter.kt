/*
 * Converts a JSON Web Key object between JSON and Jwk for Moshi, writing its six string properties
 * e, kid, n, alg, kty and use in that order. Reading treats e, kid and n as required, and alg, kty
 * and use as optional with constructor defaults. A bitmask records which optional properties got a
 * non-null value. After parsing, missing required properties are reported together in one
 * JsonDataException. Otherwise the object is built directly, or through the reflected
 * default-argument constructor cached across calls.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiJwkJsonAdapter(): NamedJsonAdapter<Jwk>("KotshiJsonAdapter(Jwk)") {
  private val options: JsonReader.Options = JsonReader.Options.of("e", "kid", "n", "alg", "kty", "use")

  @Volatile
  private var defaultConstructor: Constructor<Jwk>? = null

  override fun toJson(writer: JsonWriter, value: Jwk?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("e")
    writer.value(value.e)
    writer.name("kid")
    writer.value(value.kid)
    writer.name("n")
    writer.value(value.n)
    writer.name("alg")
    writer.value(value.alg)
    writer.name("kty")
    writer.value(value.kty)
    writer.name("use")
    writer.value(value.use)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Jwk? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Bits for the defaulted properties (alg, kty, use), cleared when a value is read; bits still set use the constructor default.
    var mask0 = -1
    var e: kotlin.String? = null
    var kid: kotlin.String? = null
    var n: kotlin.String? = null
    var alg: kotlin.String? = null
    var kty: kotlin.String? = null
    var use: kotlin.String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is skipped and leaves e null, which the required-property check after the
          // loop then reports as an error.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            e = reader.nextString()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            kid = reader.nextString()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            n = reader.nextString()
          }
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            alg = reader.nextString()
            // Unlike the required properties, the optional ones clear their bit only for a
            // non-null value, so an explicit null falls back to the constructor default.
            mask0 = mask0 and 0x8.inv()
          }
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            kty = reader.nextString()
            mask0 = mask0 and 0x10.inv()
          }
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            use = reader.nextString()
            mask0 = mask0 and 0x20.inv()
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every missing required property is appended before anything is thrown, so a body lacking
    // both kid and n yields a single error naming both, followed by the reader path.
    var result_error_accumulator: StringBuilder? = null
    if (e == null) {
      result_error_accumulator = result_error_accumulator.appendNullableError("e")
    }
    if (kid == null) {
      result_error_accumulator = result_error_accumulator.appendNullableError("kid")
    }
    if (n == null) {
      result_error_accumulator = result_error_accumulator.appendNullableError("n")
    }
    if (result_error_accumulator != null) {
      result_error_accumulator.append(" (at path ").append(reader.getPath()).append(')')
      throw JsonDataException(result_error_accumulator.toString())
    }
    // 0x38 covers bits 3, 4 and 5, for alg, kty and use. For example, if only alg is present,
    // mask0 equals the inverse of 0x8, the check fails, and the default constructor fills in kty
    // and use.
    return if (mask0 == 0x38.inv()) {
      // The !! on alg, kty and use cannot fail here, because the mask check proved each one was
      // assigned a non-null string.
      Jwk(e = e!!, kid = kid!!, n = n!!, alg = alg!!, kty = kty!!, use = use!!)
    } else {
      val localConstructor = this.defaultConstructor ?: Jwk::class.java.getDeclaredConstructor(
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java
      ).also { this.defaultConstructor = it }
      localConstructor.newInstance(e, kid, n, alg, kty, use, mask0, null)
    }
  }
}
