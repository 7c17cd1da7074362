/*
 * Converts MessageDeltaContent to and from a JSON object with stop_reason, stop_sequence and usage
 * keys through Moshi. The stop_reason and usage values go through adapters taken from the Moshi
 * instance at construction, while stop_sequence is handled directly as a string. Reading gathers
 * each field into a local, then builds one object after the closing brace.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.ai.model.StopReason
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

// This is a generated file. Please don't edit this file.
@InternalKotshiApi
internal class KotshiMessageDeltaContentJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<MessageDeltaContent>("KotshiJsonAdapter(MessageDeltaContent)") {

  private val stop_reasonAdapter: JsonAdapter<StopReason?> =
      moshi.adapter<StopReason?>(StopReason::class.java, emptySet(), "stop_reason")
  private val usageAdapter: JsonAdapter<Usage?> =
      moshi.adapter<Usage?>(Usage::class.java, emptySet(), "usage")

  /**
   * The order here fixes what selectName returns: 0 for stop_reason, 1 for stop_sequence, 2 for
   * usage, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("stop_reason", "stop_sequence",
      "usage")

  override fun toJson(writer: JsonWriter, value: MessageDeltaContent?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("stop_reason")
    stop_reasonAdapter.toJson(writer, value.stop_reason)
    writer.name("stop_sequence").value(value.stop_sequence)
    writer.name("usage")
    usageAdapter.toJson(writer, value.usage)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): MessageDeltaContent? {
    // A JSON null in place of the object is consumed and returned as null.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<MessageDeltaContent>()

    var stop_reason: StopReason? = null
    var stop_sequence: String? = null
    var usage: Usage? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          stop_reason = stop_reasonAdapter.fromJson(reader)
        }
        1 -> {
          // An explicit null is consumed and leaves stop_sequence null, since nextString cannot
          // read a null token.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            stop_sequence = reader.nextString()
          }
        }
        2 -> {
          usage = usageAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys missing from the input stay null, and a repeated key keeps the last value read.
    val result = MessageDeltaContent(
      stop_reason = stop_reason,
      stop_sequence = stop_sequence,
      usage = usage
    )
    return result
  }
}
