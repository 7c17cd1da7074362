/*
 * Converts Choice values to and from JSON objects with the keys index, message, delta and
 * finish_reason, where the msg property is carried under the key message. Nested detail and
 * stop-reason values go through adapters obtained from the Moshi instance once, at construction.
 * Reading fails unless a non-null index was present.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.ai.model.StopReason
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiChoiceJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Choice>("KotshiJsonAdapter(Choice)") {
  private val msgAdapter = moshi.adapter<ChoiceDetail?>(ChoiceDetail::class.java, emptySet(), "msg")
  private val deltaAdapter = moshi.adapter<ChoiceDetail?>(ChoiceDetail::class.java, emptySet(), "delta")
  private val finish_reasonAdapter = moshi.adapter<StopReason?>(StopReason::class.java, emptySet(), "finish_reason")
  /**
   * The order here fixes the indexes that selectName returns, so the when branches in fromJson
   * must match it: 0 is index, 1 is message, 2 is delta and 3 is finish_reason.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("index", "message", "delta", "finish_reason")
  override fun toJson(writer: JsonWriter, value: Choice?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("index").value(value.index)
    msgAdapter.toJson(writer.name("message"), value.msg)
    deltaAdapter.toJson(writer.name("delta"), value.delta)
    finish_reasonAdapter.toJson(writer.name("finish_reason"), value.finish_reason)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Choice? {
    if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull()
    }
    var indexIsSet = false
    var index: Int? = null
    var msg: ChoiceDetail? = null
    var delta: ChoiceDetail? = null
    var finish_reason: StopReason? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for index is consumed but leaves indexIsSet false, so {"index":null} fails
          // the same way as an absent index.
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
          indexIsSet = true
          index = reader.nextInt()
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
        else -> {
          // selectName yields -1 for names that are not in options and does not consume them, so
          // both the name and its value are skipped here.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var missingProperty: StringBuilder? = null
    // Only index is required; message, delta and finish_reason stay null when they are absent or
    // null.
    if (!indexIsSet) {
      missingProperty = missingProperty.appendNullableError("index")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(missingProperty.toString())
    }
    val result = Choice(
      index = index!!,
      msg = msg,
      delta = delta,
      finish_reason = finish_reason
    )
    return result
  }
}
