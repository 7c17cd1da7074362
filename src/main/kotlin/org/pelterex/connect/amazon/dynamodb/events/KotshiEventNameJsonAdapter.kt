/*
 * Maps the EventName enum to and from the JSON strings INSERT, MODIFY and REMOVE, and passes JSON
 * null through unchanged.
 */
package org.pelterex.connect.amazon.dynamodb.events

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiEventNameJsonAdapter : NamedJsonAdapter<EventName>("KotshiJsonAdapter(EventName)") {
  private val options: JsonReader.Options = JsonReader.Options.of("INSERT",
      "MODIFY",
      "REMOVE")

  override fun toJson(writer: JsonWriter, value: EventName?) {
    when (value) {
      null -> writer.nullValue()
      EventName.INSERT -> writer.value("INSERT")
      EventName.MODIFY -> writer.value("MODIFY")
      EventName.REMOVE -> writer.value("REMOVE")
    }
  }

  override fun fromJson(reader: JsonReader): EventName? {
    if (reader.peek() === JsonReader.Token.NULL) {
      return reader.nextNull<EventName?>()
    }

    // selectString matches the string against the options without allocating it. On -1 it leaves
    // the token unread, which lets nextString place the rejected text into the error message.
    return when (reader.selectString(options)) {
      0 -> EventName.INSERT
      1 -> EventName.MODIFY
      2 -> EventName.REMOVE
      else -> throw JsonDataException("Expected one of [INSERT, MODIFY, REMOVE] but was ${reader.nextString()} at path ${reader.path}")
    }
  }
}
