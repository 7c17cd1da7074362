/*
 * Maps the StreamViewType enum to and from the strings NEW_IMAGE, OLD_IMAGE, NEW_AND_OLD_IMAGES
 * and KEYS_ONLY. JSON null passes through unchanged, and any other string raises
 * JsonDataException.
 */
package org.pelterex.connect.amazon.dynamodb.events

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiStreamViewTypeJsonAdapter : NamedJsonAdapter<StreamViewType>("KotshiJsonAdapter(StreamViewType)") {
  private val options: JsonReader.Options = JsonReader.Options.of("NEW_IMAGE",
      "OLD_IMAGE",
      "NEW_AND_OLD_IMAGES",
      "KEYS_ONLY")

  /**
   * The when is exhaustive over the enum, so adding a constant requires a new branch here and a
   * new name in options.
   */
  override fun toJson(writer: JsonWriter, value: StreamViewType?) {
    when (value) {
      null -> writer.nullValue()
      StreamViewType.NEW_IMAGE -> writer.value("NEW_IMAGE")
      StreamViewType.OLD_IMAGE -> writer.value("OLD_IMAGE")
      StreamViewType.NEW_AND_OLD_IMAGES -> writer.value("NEW_AND_OLD_IMAGES")
      StreamViewType.KEYS_ONLY -> writer.value("KEYS_ONLY")
    }
  }

  override fun fromJson(reader: JsonReader): StreamViewType? {
    if (reader.peek() === JsonReader.Token.NULL) {
      return reader.nextNull<StreamViewType?>()
    }

    // The indices follow the order of options. When nothing matches, the string is still unread,
    // so nextString can report the unexpected value together with its JSON path.
    return when (reader.selectString(options)) {
      0 -> StreamViewType.NEW_IMAGE
      1 -> StreamViewType.OLD_IMAGE
      2 -> StreamViewType.NEW_AND_OLD_IMAGES
      3 -> StreamViewType.KEYS_ONLY
      else -> throw JsonDataException("Expected one of [NEW_IMAGE, OLD_IMAGE, NEW_AND_OLD_IMAGES, KEYS_ONLY] but was ${reader.nextString()} at path ${reader.path}")
    }
  }
}
