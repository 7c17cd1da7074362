/*
 * Converts BatchResult.Succeeded to and from JSON, passing the nested "message" object to the
 * MessageCompletionResponse adapter. Reading collects "message", skips unknown keys, discards
 * "type", and rejects input without a usable message.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiBatchResult_SucceededJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchResult.Succeeded>("KotshiJsonAdapter(BatchResult.Succeeded)") {
  private val messageAdapter: JsonAdapter<MessageCompletionResponse> = moshi.adapter(MessageCompletionResponse::class.java, setOf(), "message")

  private val options: JsonReader.Options = JsonReader.Options.of("message", "type")

  override fun toJson(writer: JsonWriter, value: BatchResult.Succeeded?) {
    if (value == null) {
      writer.nullValue()
      return
    } else {
      writer.beginObject()
      writer.name("type").value("succeeded")
      writer.name("message")
      messageAdapter.toJson(writer, value.message)
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): BatchResult.Succeeded? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BatchResult.Succeeded>()
    }
    var messageValue: MessageCompletionResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // If "message" appears more than once, the last occurrence wins.
        0 -> messageValue = messageAdapter.fromJson(reader)
        // The label has already served for dispatch, so its value is read only to move past it.
        1 -> //type ignored
          reader.nextString()
      }
    }
    reader.endObject()
    var missingProperty: StringBuilder? = null
    // Covers both a missing key and an explicit null, since either one leaves messageValue null.
    if (messageValue == null) {
      missingProperty = missingProperty.appendNullableError("message")
    }
    if (missingProperty != null) {
      // After endObject the path names this object, which locates the failure inside a larger
      // document.
      missingProperty.append(" (at path ${reader.path})")
      throw JsonDataException(missingProperty.toString())
    }
    // The null case threw above, so this assertion cannot fail here.
    return BatchResult.Succeeded(
      message = messageValue!!
    )
  }
}
