/*
 * Converts ReceiveMessageResponse to and from a JSON object with one "Messages" key, a list of
 * SQSMessage handled by Moshi's list adapter. Reading has no required fields and no default
 * handling. Whatever was read goes straight to the constructor, or null if the key was absent or
 * null, and unknown keys are skipped.
 */
package org.pelterex.connect.amazon.sqs.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.sqs.model.SQSMessage
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiReceiveMessageResponseJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ReceiveMessageResponse>("KotshiJsonAdapter(ReceiveMessageResponse)") {
  private val messagesAdapter: JsonAdapter<List<SQSMessage>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SQSMessage::class.java), emptySet(), "Messages")

  private val options: JsonReader.Options = JsonReader.Options.of("Messages")

  override fun toJson(writer: JsonWriter, value: ReceiveMessageResponse?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Messages")
    messagesAdapter.toJson(writer, value.messages)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ReceiveMessageResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ReceiveMessageResponse>()
    }
    var messages: List<SQSMessage>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "Messages" key overwrites the earlier list, so only the last one is kept.
        0 -> messages = messagesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // There is no bit mask or reflected constructor here, so an absent list is passed as null
    // rather than replaced by a default.
    return ReceiveMessageResponse(messages)
  }
}
