/*
 * Converts MessageContent to and from a JSON object with a required string "type" and an optional
 * string "text". When reading, unknown keys are skipped, and only a missing or null type makes
 * fromJson throw.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiMessageContentJsonAdapter : NamedJsonAdapter<MessageContent>("KotshiJsonAdapter(MessageContent)") {
  private val options = JsonReader.Options.of("type", "text")

  override fun toJson(writer: JsonWriter, value: MessageContent?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type").value(value.type)
    // text is written even when it is null. Whether that null appears in the output depends on the
    // writer's serializeNulls setting.
    writer.name("text").value(value.text)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): MessageContent? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var type: String? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        // A null or absent text stays null and is passed to MessageContent as is, since text has
        // no required check.
        1 -> text = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // type is the only required field, so a missing type gives a JsonDataException that names it
    // and the reader path.
    if (type == null) errorBuilder = errorBuilder.appendNullableError("type")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return MessageContent(type = type!!, text = text)
  }
}
