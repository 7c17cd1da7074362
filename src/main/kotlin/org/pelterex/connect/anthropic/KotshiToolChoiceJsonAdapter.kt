/*
 * Reads and writes the ToolChoice variants as one JSON object whose "type" string names the
 * variant. Writing picks a subtype adapter from the value's runtime class. Reading scans a peeked
 * copy of the reader for "type", turns its string into an index through options, and hands the
 * untouched reader to the adapter at that index. Options and adapters must therefore stay in the
 * same order.
 */
package org.pelterex.connect.anthropic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiToolChoiceJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ToolChoice>("KotshiJsonAdapter(ToolChoice)") {
  private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")

  private val options: JsonReader.Options = JsonReader.Options.of(
      "any",
      "auto",
      "none",
      "tool"
          )

  /**
   * Position matters here: "tool" is index 3 in options, so a "type" of "tool" is decoded by the
   * ToolChoice.Tool adapter at index 3.
   */
  private val adapters: Array<JsonAdapter<ToolChoice>> = arrayOf(
    moshi.adapter<ToolChoice>(ToolChoice.Any::class.java as Type),
    moshi.adapter<ToolChoice>(ToolChoice.Auto::class.java as Type),
    moshi.adapter<ToolChoice>(ToolChoice.None::class.java as Type),
    moshi.adapter<ToolChoice>(ToolChoice.Tool::class.java as Type),
  )

  override fun toJson(writer: JsonWriter, value: ToolChoice?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    val adapter = when (value) {
      is ToolChoice.Any -> adapters[0]
      is ToolChoice.Auto -> adapters[1]
      is ToolChoice.None -> adapters[2]
      is ToolChoice.Tool -> adapters[3]
    }
    adapter.toJson(writer, value)
  }

  override fun fromJson(reader: JsonReader): ToolChoice? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ToolChoice>()
    }
    // Look ahead for the "type" label, then decode the whole object with the matching adapter
    return reader.peekJson().use { peeked ->
      peeked.setFailOnUnknown(false)
      // Only the peeked copy advances, so the real reader still sits at the start of the object
      // and the delegate sees every key, "type" included.
      peeked.beginObject()
      while (peeked.hasNext()) {
        if (peeked.selectName(labelKeyOptions) == -1) {
          peeked.skipName()
          peeked.skipValue()
          continue
        }
        val labelIndex = peeked.selectString(options)
        if (labelIndex == -1) {
          throw JsonDataException("Expected one of [any, auto, none, tool] for key 'type' but found ${peeked.nextString()}")
        }
        val adapter = adapters[labelIndex]
        return adapter.fromJson(reader)
      }
      // Reached when the object ends without a "type" key, for example {}.
      throw JsonDataException("Missing label for type")
    }
  }
}
