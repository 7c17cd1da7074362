/*
 * Converts ToolCall values to and from JSON objects with "id", "type", "function" and "index"
 * members. The two strings and the int are read and written directly, while "function" goes
 * through a FunctionCall adapter from Moshi. When reading, an explicit JSON null for id, type or
 * index counts the same as leaving the member out. Missing required members are gathered into one
 * JsonDataException. A bitmask then picks between the plain ToolCall constructor and a reflective
 * default-arguments constructor that lets ToolCall supply its own default for index.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonAdapter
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
class KotshiToolCallJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : NamedJsonAdapter<org.pelterex.connect.lmstudio.action.ToolCall>("KotshiJsonAdapter(ToolCall)") {
  private val functionAdapter: JsonAdapter<org.pelterex.connect.lmstudio.action.FunctionCall> = moshi.adapter<org.pelterex.connect.lmstudio.action.FunctionCall>(org.pelterex.connect.lmstudio.action.FunctionCall::class.java, emptySet(), "function")

  /**
   * Positions 0 to 3 here must match the when branches in fromJson, so reordering the names would
   * misroute values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "function", "index")

  @Volatile
  private var defaultConstructor: Constructor<org.pelterex.connect.lmstudio.action.ToolCall>? = null

  override fun toJson(writer: JsonWriter, value_: org.pelterex.connect.lmstudio.action.ToolCall?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("id")
    writer.value(value_.id)
    writer.name("type")
    writer.value(value_.type)
    writer.name("function")
    functionAdapter.toJson(writer, value_.function)
    writer.name("index")
    // A null index is written out as JSON null, not omitted.
    writer.value(value_.index)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): org.pelterex.connect.lmstudio.action.ToolCall? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<org.pelterex.connect.lmstudio.action.ToolCall>()
    }
    // All bits start set, and bit 3 (0x8) stands for index: a set bit tells the default-arguments
    // constructor to use index's default. For example, an object without "index" keeps mask0 at -1
    // and takes the reflective path.
    var mask0 = -1
    var id: kotlin.String? = null
    var type: kotlin.String? = null
    var function: org.pelterex.connect.lmstudio.action.FunctionCall? = null
    var index: kotlin.Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Skipping a null leaves id null, so it is later reported as missing.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            id = reader.nextString()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            type = reader.nextString()
          }
        }
        2 -> {
          function = functionAdapter.fromJson(reader)
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            index = reader.nextInt()
          }
          // The bit is cleared whether the value was a number or null, so an explicit null index
          // is passed through rather than replaced by the default.
          mask0 = mask0 and 0x0000_0008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Errors accumulate so that one exception names every missing member; for example, {"index":1}
    // reports id, type and function together.
    var errorBuilder: StringBuilder? = null
    if (id == null) {
      errorBuilder = errorBuilder.appendNullableError("id")
    }
    if (type == null) {
      errorBuilder = errorBuilder.appendNullableError("type")
    }
    if (function == null) {
      errorBuilder = errorBuilder.appendNullableError("function")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    @Suppress("KotlinConstantConditions", "UNNECESSARY_NOT_NULL_ASSERTION")
    return if (mask0 == 0x0000_0008.inv()) {
      ToolCall(
          id = id!!,
          type = type!!,
          function = function!!,
          index = index
      )
    } else {
      // Synthetic constructor that applies defaults for the parameters flagged in the mask
      val localConstructor = this.defaultConstructor ?: run {
        // The signature is the four fields, then the Int mask and the DefaultConstructorMarker
        // that Kotlin's default-arguments constructor takes.
        org.pelterex.connect.lmstudio.action.ToolCall::class.java.getDeclaredConstructor(
            java.lang.String::class.java,
            java.lang.String::class.java,
            org.pelterex.connect.lmstudio.action.FunctionCall::class.java,
            java.lang.Integer::class.java,
            kotlin.Int::class.java, DefaultConstructorMarker::class.java
        ).also { this.defaultConstructor = it }
      }
      // The trailing null fills the DefaultConstructorMarker slot.
      localConstructor.newInstance(
          id, type, function, index, mask0, null
      )
    }
  }
}
