/*
 * Converts Usage token counts to and from a JSON object with the keys prompt_tokens,
 * completion_tokens and total_tokens. It needs no Moshi instance, because all three values are
 * read as plain integers.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiUsageJsonAdapter() : NamedJsonAdapter<Usage>("KotshiJsonAdapter(Usage)") {
  private val options: JsonReader.Options = JsonReader.Options.of("prompt_tokens", "completion_tokens", "total_tokens")
  override fun toJson(writer: JsonWriter, value: Usage?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("prompt_tokens").value(value.prompt_tokens)
    writer.name("completion_tokens").value(value.completion_tokens)
    writer.name("total_tokens").value(value.total_tokens)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Usage? {
    if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull()
    }
    var prompt_tokens: Int? = null
    var completion_tokens: Int? = null
    var total_tokens: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Every count is optional: a JSON null or a missing key leaves it null, so
          // {"prompt_tokens":5,"total_tokens":null} reads as Usage(5, null, null).
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            prompt_tokens = reader.nextInt()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            completion_tokens = reader.nextInt()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            total_tokens = reader.nextInt()
          }
        }
        else -> {
          // Unrecognised keys are consumed along with their values and ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No property is required, so an empty object {} yields a Usage with all three counts null and
    // never throws.
    val result = Usage(
      prompt_tokens = prompt_tokens,
      completion_tokens = completion_tokens,
      total_tokens = total_tokens
    )
    return result
  }
}
