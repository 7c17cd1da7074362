/*
 * Converts Attachment to and from a JSON object with FileName, RawContent and ContentType. Reading
 * matches each name against options and reads the two strings directly. It hands RawContent to a
 * Base64Blob adapter obtained from Moshi. It then rejects a missing or null FileName or RawContent
 * in a single JsonDataException. Writing emits all three names in the same order.
 */
package org.pelterex.connect.amazon.ses.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.model.Base64Blob
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiAttachmentJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Attachment>("KotshiJsonAdapter(Attachment)") {
  private val rawContentAdapter: JsonAdapter<Base64Blob> = moshi.adapter(Base64Blob::class.java, emptySet(), "rawContent")

  /**
   * Indices 0, 1 and 2 here are the fromJson branches, so reordering them moves values into the
   * wrong fields.
   */
  private val options = JsonReader.Options.of("FileName", "RawContent", "ContentType")

  override fun toJson(writer: JsonWriter, value: Attachment?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("FileName").value(value.fileName)
    writer.name("RawContent")
    rawContentAdapter.toJson(writer, value.rawContent)
    writer.name("ContentType").value(value.contentType)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Attachment? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var fileName: String? = null
    var rawContent: Base64Blob? = null
    var contentType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null is consumed and leaves fileName null, which the check below reports the same
        // way as a missing key.
        0 -> fileName = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        1 -> rawContent = rawContentAdapter.fromJson(reader)
        2 -> contentType = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Both required fields are checked before throwing, so a payload lacking both names each of
    // them in one message, followed by the reader path.
    if (fileName == null) errorBuilder = errorBuilder.appendNullableError("FileName")
    if (rawContent == null) errorBuilder = errorBuilder.appendNullableError("RawContent")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return Attachment(fileName = fileName!!, rawContent = rawContent!!, contentType = contentType)
  }
}
