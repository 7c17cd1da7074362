/*
 * Converts MessageContent to and from a JSON object with the keys type, text and image_url. The
 * type and image_url values go through adapters from the Moshi instance, and text is handled as a
 * plain string. Reading fails if type is absent or null. It records in a bit mask which of text
 * and image_url appeared, and that mask picks either the primary constructor or a defaults
 * constructor that is looked up once and then cached.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiMessageContentJsonAdapter(moshi: Moshi) : NamedJsonAdapter<MessageContent>("KotshiJsonAdapter(MessageContent)") {
  private val typeAdapter: JsonAdapter<ContentType> = moshi.adapter<ContentType>(ContentType::class.java, emptySet(), "type")
  
  private val image_urlAdapter: JsonAdapter<ImageUrl> = moshi.adapter<ImageUrl>(ImageUrl::class.java, emptySet(), "image_url")
  
  /**
   * Key order fixes the indexes selectName returns below: 0 for type, 1 for text, 2 for image_url.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "text", "image_url")
  
  @Volatile
  private var defaultConstructor: Constructor<MessageContent>? = null
  
  override fun toJson(writer: JsonWriter, value_: MessageContent?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    // Whether a null text or image_url becomes a JSON null or is dropped depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("text").value(value_.text)
    writer.name("image_url")
    image_urlAdapter.toJson(writer, value_.image_url)
    writer.endObject()
  }
  
  override fun fromJson(reader: JsonReader): MessageContent? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<MessageContent>()
    }
    
    var type: ContentType? = null
    var text: String? = null
    var image_url: ImageUrl? = null
    // Every bit starts set. Reading text clears bit 1 and reading image_url clears bit 2, so a bit
    // that stays set marks a value the defaults constructor fills in. The type bit is never
    // cleared because type is checked for null instead.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = typeAdapter.fromJson(reader)
        }
        1 -> {
          // A JSON null is consumed and kept as null, but the text bit is still cleared, so an
          // explicit null replaces any default.
          text = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextString()
          }
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          image_url = image_urlAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }
        -1 -> {
          // Keys not in options are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    
    var errorBuilder: StringBuilder? = null
    if (type == null) {
      errorBuilder = errorBuilder.appendNullableError("type")
    } 
    
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    
    // All optional properties present: call the primary constructor, otherwise the defaults constructor with the mask
    val result = if (mask == -7) {
      MessageContent(
          type = type!!,
          text = text,
          image_url = image_url
      )
    } else {
      // Reached when a key was missing. For example, type and text alone leave the mask at -3. The
      // constructor takes the values, the mask and a null marker, and the volatile field lets
      // later calls reuse the lookup.
      @Suppress("DEPRECATION")
      val localConstructor = defaultConstructor ?: MessageContent::class.java.getDeclaredConstructor(ContentType::class.java, String::class.java, ImageUrl::class.java, kotlin.Int::class.javaPrimitiveType!!, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(
          /* type = */ type,
          /* text = */ text,
          /* image_url = */ image_url,
          /* mask_ = */ mask,
          /* DefaultConstructorMarker = */ null
      )
    }
    
    return result
  }
}
