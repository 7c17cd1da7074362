/*
 * Converts OutputTokensDetails to and from a JSON object whose only known key is thinking_tokens,
 * a nullable integer, and skips unknown keys. If the key was read, even as null, the primary
 * constructor is used. If it was absent, the cached default-argument constructor is used with bit
 * 0 set, so the field takes its default.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiOutputTokensDetailsJsonAdapter : NamedJsonAdapter<OutputTokensDetails>("KotshiJsonAdapter(OutputTokensDetails)") {
  private val options: JsonReader.Options = JsonReader.Options.of("thinking_tokens")

  @Volatile
  private var defaultConstructor: Constructor<OutputTokensDetails>? = null

  override fun toJson(writer: JsonWriter, value: OutputTokensDetails?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
        .name("thinking_tokens").value(value.thinking_tokens)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): OutputTokensDetails? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<OutputTokensDetails>()
    }

    var mask = -1
    var thinking_tokens: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          thinking_tokens = if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
              null
            } else {
              // nextInt throws a JsonDataException when the value cannot be read as an Int, such
              // as a fraction or a number outside the Int range.
              reader.nextInt()
            }
          mask = mask and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"thinking_tokens":null} clears bit 0, giving 0xfffffffe, so the primary
    // constructor receives null; {} keeps -1 and takes the reflective branch.
    val localResult = if (mask == 0xfffffffe.toInt()) {
          OutputTokensDetails(
            thinking_tokens = thinking_tokens
          )
        } else {
          @Suppress("UNCHECKED_CAST")
          val localConstructor = this.defaultConstructor
          ?: OutputTokensDetails::class.java.getDeclaredConstructor(
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
          ).also { this.defaultConstructor = it }
          localConstructor.newInstance(
            thinking_tokens,
            mask,
            null
          )
        }
    return localResult
  }
}
