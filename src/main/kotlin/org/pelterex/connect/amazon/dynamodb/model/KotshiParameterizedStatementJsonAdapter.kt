/*
 * Converts ParameterizedStatement to and from JSON with the keys Statement and Parameters.
 * Statement is required, and a missing or null value fails with a JsonDataException that carries
 * the reader path. Parameters is optional. When its key is absent, reading goes through Kotlin's
 * default-argument constructor, found by reflection and cached, so the declared default is used.
 * Writing emits both keys in a fixed order.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiParameterizedStatementJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<ParameterizedStatement>("KotshiJsonAdapter(ParameterizedStatement)") {
  private val parametersAdapter: JsonAdapter<List<AttributeValue>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AttributeValue::class.java),
      kotlin.collections.emptySet(), "parameters")

  /**
   * The key "Parameters" is capitalised like "Statement", and both reading and writing use that
   * exact spelling.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Statement", "Parameters")

  /**
   * The constructor is cached once found, and volatile makes a stored instance visible to other
   * threads.
   */
  @Volatile
  private var defaultConstructor: Constructor<ParameterizedStatement>? = null

  override fun fromJson(reader: JsonReader): ParameterizedStatement? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ParameterizedStatement>()
    }
    // Bits still set mark properties absent from the JSON, left to their defaults
    var mask0 = -1
    var statement: String? = null
    var parameters: List<AttributeValue>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Statement has no default, so it never clears a mask bit. Bit 0 stays set on every
          // path, and presence is enforced by the null check after the loop.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            statement = reader.nextString()
          }
        }
        1 -> {
          // An explicit JSON null here still clears bit 1, so null is kept instead of the default.
          parameters = this.parametersAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required-property errors are collected here; with one required property, the message
    // names only Statement and the path.
    var nullParams: StringBuilder? = null
    if (statement == null) {
      nullParams = nullParams.appendNullableError("Statement")
    }
    if (nullParams != null) {
      nullParams.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(nullParams.toString())
    }
    // mask0 equals 0xFFFFFFFD only when Parameters appeared, so the constructor is called
    // directly. For {"Statement":"x"}, mask0 stays -1, and bit 1 tells the default-argument
    // constructor to fill parameters with its default.
    return if (mask0 == 0xFFFFFFFD.toInt()) {
      ParameterizedStatement(
        statement = statement!!,
        parameters = parameters
      )
    } else {
      val localConstructor = this.defaultConstructor ?:
          ParameterizedStatement::class.java.getDeclaredConstructor(kotlin.String::class.java,
          List::class.java, kotlin.Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        this.defaultConstructor = it
      }
      // The mask selects which arguments are replaced by defaults, and the final null fills the
      // DefaultConstructorMarker parameter.
      localConstructor.newInstance(
        statement,
        parameters,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ParameterizedStatement?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Statement")
    writer.value(value.statement)
    writer.name("Parameters")
    this.parametersAdapter.toJson(writer, value.parameters)
    writer.endObject()
  }
}
