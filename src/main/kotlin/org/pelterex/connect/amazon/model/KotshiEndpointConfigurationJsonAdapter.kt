/*
 * Converts EndpointConfiguration to and from a JSON object with keys Url, AccessKey and Name. The
 * URL goes through a Uri adapter taken from the Moshi instance, while the two strings are written
 * and read directly. fromJson rejects input without a usable Url. It then builds the object
 * directly when both optional keys appeared, or through the cached defaults constructor otherwise.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiEndpointConfigurationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<EndpointConfiguration>("KotshiJsonAdapter(EndpointConfiguration)") {
  /**
   * Moshi resolves this when the adapter is built, so a Moshi with no Uri adapter fails here
   * rather than at the first read.
   */
  private val urlAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "Url")

  private val options: JsonReader.Options = JsonReader.Options.of("Url", "AccessKey", "Name")

  @Volatile
  private var defaultConstructor: Constructor<EndpointConfiguration>? = null

  override fun toJson(writer: JsonWriter, value: EndpointConfiguration?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Url")
    urlAdapter.toJson(writer, value.url)
    writer.name("AccessKey").value(value.accessKey)
    writer.name("Name").value(value.name)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): EndpointConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<EndpointConfiguration>()
    }
    var mask = -1
    var url: Uri? = null
    var accessKey: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Url is required and has no mask bit; whatever the Uri adapter returns, null included, is
        // kept until the check after the loop.
        0 -> url = urlAdapter.fromJson(reader)
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            accessKey = reader.nextString()
          }
          // Bit 1 marks AccessKey as present; a JSON null leaves accessKey null but still counts
          // as present.
          mask = mask and 2.inv()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            name = reader.nextString()
          }
          mask = mask and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // A missing Url, or one read as null, ends in a JsonDataException naming Url and the reader
    // path before any object is built, which is what makes url!! below hold.
    if (url == null) {
      errorBuilder = errorBuilder.appendNullableError("Url")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -7 is -1 with bits 1 and 2 cleared. Example: Url and Name only gives -1 and not 4, which is
    // -5, so the constructor below applies the AccessKey default.
    if (mask == -7) {
      return EndpointConfiguration(
          url = url!!,
          accessKey = accessKey,
          name = name
      )
    }
    val localConstructor = defaultConstructor ?: EndpointConfiguration::class.java.getDeclaredConstructor(
        Uri::class.java,
        String::class.java,
        String::class.java,
        Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java
    ).also { defaultConstructor = it }
    // Mask bits that are still set pick which parameters take their declared defaults; the final
    // null fills the marker parameter.
    return localConstructor.newInstance(url, accessKey, name, mask, null)
  }
}
