/*
 * Converts Usage token counts to and from JSON objects with "prompt_tokens", "completion_tokens"
 * and "total_tokens" members. No Moshi instance is needed, since every member is an int read and
 * written directly. None of the counts is required: a missing member, an explicit null, or an
 * empty object {} each leave that count null, and no error is raised.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiUsageJsonAdapter() : NamedJsonAdapter<Usage>("KotshiJsonAdapter(Usage)") {
  /**
   * Positions 0, 1 and 2 map to the prompt, completion and total branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("prompt_tokens", "completion_tokens", "total_tokens")

  override fun toJson(writer: JsonWriter, value_: Usage?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("prompt_tokens")
    // A null count is written as JSON null rather than left out.
    writer.value(value_.prompt_tokens)
    writer.name("completion_tokens")
    writer.value(value_.completion_tokens)
    writer.name("total_tokens")
    writer.value(value_.total_tokens)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Usage? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Usage>()
    }
    var prompt_tokens: kotlin.Int? = null
    var completion_tokens: kotlin.Int? = null
    var total_tokens: kotlin.Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextInt throws on a value that is not a whole number, such as 1.5.
            prompt_tokens = reader.nextInt()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            completion_tokens = reader.nextInt()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            total_tokens = reader.nextInt()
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
    // total_tokens is stored as read and is not checked against the sum of the other two; for
    // example, 3, 4 and 10 are accepted together.
    return Usage(
        prompt_tokens = prompt_tokens,
        completion_tokens = completion_tokens,
        total_tokens = total_tokens
    )
  }
}
