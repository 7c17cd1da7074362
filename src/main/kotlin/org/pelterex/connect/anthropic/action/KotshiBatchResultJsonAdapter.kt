/*
 * Reads and writes the BatchResult family by dispatching on the object's "type" label. Writing
 * picks the subtype adapter by the value's runtime class. Reading first scans a peeked copy of the
 * input for "type", then hands the untouched reader to the adapter at the same index as the
 * matched label.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiBatchResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchResult>("KotshiJsonAdapter(BatchResult)") {
  private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")

  /**
   * Keep this in the same order as adapters, because selectString's index is used directly as the
   * array index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("canceled", "errored", "expired", "succeeded")

  private val adapters: Array<JsonAdapter<BatchResult>> = arrayOf(
    moshi.adapter<BatchResult>(BatchResult.Canceled::class.java as Type),
    moshi.adapter<BatchResult>(BatchResult.Errored::class.java as Type),
    moshi.adapter<BatchResult>(BatchResult.Expired::class.java as Type),
    moshi.adapter<BatchResult>(BatchResult.Succeeded::class.java as Type)
  )

  override fun toJson(writer: JsonWriter, value: BatchResult?) {
    if (value == null) {
      writer.nullValue()
    } else {
      when(value) {
        is BatchResult.Canceled -> adapters[0].toJson(writer, value)
        is BatchResult.Errored -> adapters[1].toJson(writer, value)
        is BatchResult.Expired -> adapters[2].toJson(writer, value)
        is BatchResult.Succeeded -> adapters[3].toJson(writer, value)
      }
    }
  }

  override fun fromJson(reader: JsonReader): BatchResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // The peeked copy reads ahead while reader stays at the object start, so the chosen adapter
    // parses the whole object, including fields before "type".
    reader.peekJson().use { peeker ->
      peeker.setFailOnUnknown(false)
      peeker.beginObject()
      while (peeker.hasNext()) {
        if (peeker.selectName(labelKeyOptions) != -1) {
          val labelValueIndex = peeker.selectString(options)
          if (labelValueIndex != -1) {
            val adapter = adapters[labelValueIndex]
            // Example: {"message":{...},"type":"succeeded"} skips "message", matches "type" with
            // index 3, and adapters[3] reads the object.
            return adapter.fromJson(reader)
          } else throw JsonDataException("Expected one of [canceled, errored, expired, succeeded] for key 'type' but found ${peeker.nextString()}")
        } else {
          peeker.skipName()
          peeker.skipValue()
        }
      }
      // Reached when the object, even an empty one, ends without a "type" key.
      throw JsonDataException("Missing label for type")
    }
  }
}
