/*
 * Chooses among the Thinking subtypes by the JSON "type" label. When writing, it picks the subtype
 * adapter from the value's class. When reading, it scans a peeked copy of the object for the
 * label, then hands the untouched reader to the matching subtype adapter, which reads the whole
 * object, "type" included.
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
internal class KotshiThinkingJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<Thinking>("KotshiJsonAdapter(Thinking)") {
  private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")

  private val options: JsonReader.Options = JsonReader.Options.of(
      "adaptive",
      "disabled",
      "enabled"
          )

  /**
   * Order must match options: label index 0 (adaptive), 1 (disabled) or 2 (enabled) selects
   * adapters[0], [1] or [2].
   */
  private val adapters: Array<JsonAdapter<Thinking>> = arrayOf(
    moshi.adapter<Thinking>(Thinking.Adaptive::class.java as Type),
    moshi.adapter<Thinking>(Thinking.Disabled::class.java as Type),
    moshi.adapter<Thinking>(Thinking.Enabled::class.java as Type),
  )

  override fun toJson(writer: JsonWriter, value: Thinking?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    val adapter = when (value) {
      is Thinking.Adaptive -> adapters[0]
      is Thinking.Disabled -> adapters[1]
      is Thinking.Enabled -> adapters[2]
    }
    adapter.toJson(writer, value)
  }

  override fun fromJson(reader: JsonReader): Thinking? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Thinking>()
    }
    // Peeking leaves reader at the start of the object, so the subtype adapter still sees every
    // key wherever "type" appears in it.
    return reader.peekJson().use { peeked ->
      peeked.setFailOnUnknown(false)
      peeked.beginObject()
      while (peeked.hasNext()) {
        // Keys before "type" are skipped in the peeked copy only; they are not lost to the real
        // reader.
        if (peeked.selectName(labelKeyOptions) == -1) {
          peeked.skipName()
          peeked.skipValue()
          continue
        }
        val labelIndex = peeked.selectString(options)
        if (labelIndex == -1) {
          // An unrecognised label ends the read here, naming the value that was found.
          throw JsonDataException("Expected one of [adaptive, disabled, enabled] for key 'type' but found ${peeked.nextString()}")
        }
        return adapters[labelIndex].fromJson(reader)
      }
      // Reached when the object has no "type" key at all, including an empty object.
      throw JsonDataException("Missing label for type")
    }
  }
}
