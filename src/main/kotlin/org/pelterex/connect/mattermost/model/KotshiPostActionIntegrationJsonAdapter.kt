/*
 * Converts PostActionIntegration values to and from a JSON object with url and context keys,
 * sending both values through adapters taken from the Moshi instance. Reading requires url and
 * records in a bitmask whether context appeared. It uses the plain constructor when context
 * appeared and otherwise a cached, reflectively found default-arguments constructor, so context
 * takes its declared default.
 */
package org.pelterex.connect.mattermost.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiPostActionIntegrationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<PostActionIntegration>("KotshiJsonAdapter(PostActionIntegration)") {
      private val urlAdapter: JsonAdapter<Uri?> =
      moshi.adapter(Uri::class.java, emptySet(), "url")

      /**
       * The parameterized Map type makes Moshi supply a map adapter with String keys, whose values
       * are read through whatever adapter the Moshi instance has for Any.
       */
      private val contextAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "context")

  /**
   * Position 0 is url and position 1 is context, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "url",
      "context")

  /**
   * Looked up on the first fromJson call that lacks context, then reused.
   */
  @Volatile
  private var defaultConstructor: Constructor<PostActionIntegration>? = null

  /**
   * Both keys are always written, even when context is null.
   */
  override fun toJson(writer: JsonWriter, value: PostActionIntegration?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("url")
    urlAdapter.toJson(writer, value.url)
    writer.name("context")
    contextAdapter.toJson(writer, value.context)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): PostActionIntegration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<PostActionIntegration?>()
    }

    // A set bit tells the default constructor to use the parameter's default value
    var mask0 = -1
    var value_url: Uri? = null
    var value_context: Map<String, Any>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // url clears no mask bit because it is required; it is checked after the loop instead.
        0 ->{
          value_url = urlAdapter.fromJson(reader)
        }

        1 ->{
          // Bit 0x2 belongs to context, the second constructor parameter, and is cleared whatever
          // value follows, so the default is used only when the key is absent.
          mask0 = mask0 and 0x2.inv()
          value_context = contextAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip
          reader.skipName()
          // An unmatched name is not consumed by selectName, so both the name and its value are
          // skipped.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A url that is missing, or that the adapter returned as null, raises a JsonDataException
    // naming url and the reader's path.
    var errorBuilder: StringBuilder? = null
    if (value_url == null) {
      errorBuilder = errorBuilder.appendNullableError("url")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ${reader.path})")
      throw JsonDataException(errorBuilder.toString())
    }
    return let {
      // -3 is -1 with only bit 0x2 cleared, meaning context appeared; bit 0x1 for url always stays
      // set.
      val result: PostActionIntegration
      // The optional context was present, so no defaults are needed
      if (mask0 == -3) {
        // The cast cannot fail, because a null url already threw above.
        @Suppress("UNCHECKED_CAST")
        result = PostActionIntegration(
            url = value_url as Uri,
            context = value_context)
      } else {
        // The parameter list is (Uri, Map, Int, DefaultConstructorMarker): the two properties
        // followed by the mask and the marker.
        val constructor = defaultConstructor ?:
                PostActionIntegration::class.java.getDeclaredConstructor(Uri::class.java, Map::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
          .also {
            this.defaultConstructor = it
          }

        // mask0 is -1 on this path, so context takes its declared default and the null passed for
        // it is ignored; the marker is always null.
        result = constructor.newInstance(
            value_url,
            value_context,
            mask0,
            null)
      }
      result
    }
  }
}
