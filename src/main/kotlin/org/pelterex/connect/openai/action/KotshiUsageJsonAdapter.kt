/*
 * Converts Usage to and from a JSON object of three token counts, with no Moshi delegate adapters.
 * Reading is lenient: no key is required, and unknown keys are skipped.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiUsageJsonAdapter : NamedJsonAdapter<Usage>("KotshiJsonAdapter(Usage)") {
  /**
   * Option indexes 0 to 2 match the branches in fromJson in this order.
   */
  private val options = JsonReader.Options.of("prompt_tokens", "completion_tokens", "total_tokens")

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
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var prompt_tokens: Int? = null
    var completion_tokens: Int? = null
    var total_tokens: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null is stored as null. A non-integer number makes nextInt throw.
        0 -> prompt_tokens = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextInt()
        1 -> completion_tokens = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextInt()
        2 -> total_tokens = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextInt()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // There is no required-field check, so a missing or null count reaches Usage as null.
    // total_tokens is taken as read and is not computed from the other two counts.
    return Usage(prompt_tokens = prompt_tokens, completion_tokens = completion_tokens, total_tokens = total_tokens)
  }
}
