/*
 * Converts Choice to and from a JSON object with the keys index, message, delta and finish_reason.
 * Message and delta both go through a ChoiceDetail adapter, and finish_reason goes through a
 * StopReason one. When reading, msg, delta and finish_reason simply stay null if absent. A missing
 * or null index instead ends in a JsonDataException that names the field and the reader path.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.ai.model.StopReason
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiChoiceJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Choice>(
    """KotshiJsonAdapter(Choice)""") {
  private val msgAdapter: JsonAdapter<ChoiceDetail?> = moshi.adapter(ChoiceDetail::class.java,
      emptySet(), "msg")

  private val deltaAdapter: JsonAdapter<ChoiceDetail?> = moshi.adapter(ChoiceDetail::class.java,
      emptySet(), "delta")

  private val finish_reasonAdapter: JsonAdapter<StopReason?> =
      moshi.adapter(StopReason::class.java, emptySet(), "finish_reason")

  private val options: JsonReader.Options = JsonReader.Options.of("index", "message", "delta",
      "finish_reason")

  override fun toJson(writer: JsonWriter, value: Choice?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("index").value(value.index)
    writer.name("message")
    msgAdapter.toJson(writer, value.msg)
    writer.name("delta")
    deltaAdapter.toJson(writer, value.delta)
    writer.name("finish_reason")
    finish_reasonAdapter.toJson(writer, value.finish_reason)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Choice? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Choice>()
    }

    // The 0 is only a placeholder; index_set, not the value, tells whether a number was read,
    // since a read 0 must still count.
    var index: Int = 0
    var index_set: Boolean = false
    var msg: ChoiceDetail? = null
    var delta: ChoiceDetail? = null
    var finish_reason: StopReason? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for index is consumed but leaves index_set false, so it is reported like a
          // missing key.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            index = reader.nextInt()
            index_set = true
          }
        }
        1 -> {
          msg = msgAdapter.fromJson(reader)
        }
        2 -> {
          delta = deltaAdapter.fromJson(reader)
        }
        3 -> {
          finish_reason = finish_reasonAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The whole object is consumed before any error is raised, and the message ends with the
    // reader's path.
    var error_builder: StringBuilder? = null
    if (!index_set) {
      error_builder = error_builder.appendNullableError("index")
    }
    if (error_builder != null) {
      error_builder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error_builder.toString())
    }
    // No defaults are tracked here, so absent nullable fields reach the primary constructor as
    // null.
    return Choice(
      index = index,
      msg = msg,
      delta = delta,
      finish_reason = finish_reason
    )
  }
}
