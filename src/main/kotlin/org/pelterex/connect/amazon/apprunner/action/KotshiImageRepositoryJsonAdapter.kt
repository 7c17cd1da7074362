/*
 * Converts ImageRepository to and from JSON with the keys ImageIdentifier, ImageRepositoryType and
 * ImageConfiguration; the last goes through the adapter Moshi supplies for it. After reading the
 * whole object, it requires both string keys. A missing key raises one JsonDataException that
 * names each missing key along with the reader path.
 */
package org.pelterex.connect.amazon.apprunner.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiImageRepositoryJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ImageRepository>("KotshiJsonAdapter(ImageRepository)") {
  /**
   * Only the nested configuration needs an adapter; the two strings are read and written inline.
   */
  private val imageConfigurationAdapter: JsonAdapter<ImageConfiguration> = moshi.adapter(ImageConfiguration::class.java, emptySet(), "imageConfiguration")

  /**
   * Indexes 0 to 2 here match the cases in fromJson.
   */
  private val options = JsonReader.Options.of("ImageIdentifier", "ImageRepositoryType", "ImageConfiguration")

  override fun toJson(writer: JsonWriter, value: ImageRepository?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("ImageIdentifier").value(value.imageIdentifier)
    writer.name("ImageRepositoryType").value(value.imageRepositoryType)
    writer.name("ImageConfiguration")
    imageConfigurationAdapter.toJson(writer, value.imageConfiguration)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ImageRepository? {
    // A JSON null for the whole object returns null without touching its fields.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var imageIdentifier: String? = null
    var imageRepositoryType: String? = null
    var imageConfiguration: ImageConfiguration? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> imageIdentifier = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        // Null and absent are treated alike; both reach the check below as null.
        1 -> imageRepositoryType = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        2 -> imageConfiguration = imageConfigurationAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (imageIdentifier == null) errorBuilder = errorBuilder.appendNullableError("ImageIdentifier")
    // Errors accumulate, so a reply lacking both keys reports both in one message.
    if (imageRepositoryType == null) errorBuilder = errorBuilder.appendNullableError("ImageRepositoryType")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The !! cannot fail here, and imageConfiguration stays null when absent, matching the class
    // default.
    return ImageRepository(imageIdentifier = imageIdentifier!!, imageRepositoryType = imageRepositoryType!!, imageConfiguration = imageConfiguration)
  }
}
