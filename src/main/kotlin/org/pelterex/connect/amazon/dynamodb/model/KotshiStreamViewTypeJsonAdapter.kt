/*
 * Maps StreamViewType to and from its JSON string spelling for Moshi, passing JSON null through as
 * null. fromJson picks a constant by the index that selectString returns against the options list,
 * and toJson writes the matching string, so both directions share the same four spellings.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiStreamViewTypeJsonAdapter : NamedJsonAdapter<StreamViewType>("KotshiJsonAdapter(StreamViewType)") {

  /**
   * Index positions here must stay aligned with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("NEW_IMAGE", "OLD_IMAGE", "NEW_AND_OLD_IMAGES", "KEYS_ONLY")

  override fun fromJson(reader: JsonReader): StreamViewType? {
    return if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull<StreamViewType>()
    } else {
      // An unmatched string returns -1 and reaches else, where nextString consumes it so the
      // exception can quote the rejected value along with the reader path.
      when (reader.selectString(options)) {
        0 -> StreamViewType.NEW_IMAGE

        1 -> StreamViewType.OLD_IMAGE

        2 -> StreamViewType.NEW_AND_OLD_IMAGES

        3 -> StreamViewType.KEYS_ONLY

        else -> throw JsonDataException("Expected one of [NEW_IMAGE, OLD_IMAGE, NEW_AND_OLD_IMAGES, KEYS_ONLY] but was ${reader.nextString()} at path ${reader.path}")
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: StreamViewType?) {
    when (value) {
      null -> writer.nullValue()
      StreamViewType.NEW_IMAGE -> writer.value("NEW_IMAGE")
      StreamViewType.OLD_IMAGE -> writer.value("OLD_IMAGE")
      StreamViewType.NEW_AND_OLD_IMAGES -> writer.value("NEW_AND_OLD_IMAGES")
      StreamViewType.KEYS_ONLY -> writer.value("KEYS_ONLY")
    }
  }
}
