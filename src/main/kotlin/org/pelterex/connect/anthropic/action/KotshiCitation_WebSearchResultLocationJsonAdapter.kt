/*
 * Converts a web search result location citation between its JSON object form and
 * WebSearchResultLocation using Moshi's streaming reader and writer. toJson writes a fixed type
 * label and then the four fields, and hands the url to Moshi's Uri adapter. fromJson reads fields
 * in any order, ignores the incoming type and unknown names, and rejects objects that lack
 * cited_text, encrypted_index or url before building the value. A bit mask records whether title
 * appeared, and that decides between the plain constructor and a defaulting constructor that is
 * found by reflection and cached in a field.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.anthropic.action.Citation.WebSearchResultLocation
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiCitation_WebSearchResultLocationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<WebSearchResultLocation>("KotshiJsonAdapter(Citation.WebSearchResultLocation)") {
  private val urlAdapter: JsonAdapter<Uri> = moshi.adapter<Uri>(Uri::class.java, emptySet(), "url")

  /**
   * selectName returns indexes in this order, so the branches in fromJson depend on it; "type" is
   * matched only so its value can be consumed and dropped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cited_text", "encrypted_index", "url", "title",
      "type")

  /**
   * The constructor is looked up the first time it is needed and then reused. The field is
   * volatile so other threads see the cached value, and a race can at worst repeat the lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<WebSearchResultLocation>? = null

  override fun toJson(writer: JsonWriter, value: WebSearchResultLocation?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value("web_search_result_location")
    writer.name("cited_text")
    writer.value(value.cited_text)
    writer.name("encrypted_index")
    writer.value(value.encrypted_index)
    writer.name("url")
    urlAdapter.toJson(writer, value.url)
    writer.name("title")
    writer.value(value.title)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): WebSearchResultLocation? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // Every bit starts set, which asks for the declared default. Only title clears a bit (bit 3),
    // so the mask ends as either -1 or -9.
    var mask = -1
    var cited_text: String? = null
    var encrypted_index: String? = null
    var url: Uri? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> cited_text = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        1 -> encrypted_index = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        2 -> url = urlAdapter.fromJson(reader)
        3 -> {
          title = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
          // title is nullable, so an explicit null still counts as present
          mask = mask and 0b1000.inv()
        }
        4 -> reader.nextString() // type
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Every missing or null required field is gathered into one message before anything is thrown,
    // so the caller sees all of them at once, followed by the reader's path.
    var errorBuilder: StringBuilder? = null
    if (cited_text == null) {
      errorBuilder = errorBuilder.appendNullableError("cited_text")
    }
    if (encrypted_index == null) {
      errorBuilder = errorBuilder.appendNullableError("encrypted_index")
    }
    if (url == null) {
      errorBuilder = errorBuilder.appendNullableError("url")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ")
      errorBuilder.append(reader.getPath())
      errorBuilder.append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Example: an object with cited_text, encrypted_index and url but no title leaves the mask at
    // -1, so the else branch runs. Adding "title":null makes it -1 and not 8 = -9, so the plain
    // constructor gets title = null.
    return when (mask) {
      // All parameters present
      -9 -> WebSearchResultLocation(
          cited_text = cited_text!!,
          encrypted_index = encrypted_index!!,
          url = url!!,
          title = title
      )
      else -> {
        val localConstructor = this.defaultConstructor
            ?: run {
              // These parameter types must follow the declared order of WebSearchResultLocation's
              // constructor, then the Int mask and DefaultConstructorMarker that Kotlin appends to
              // constructors with default values.
              val constructorClasses = arrayOf(String::class.java, String::class.java, Uri::class.java, String::class.java, Int::class.javaPrimitiveType!!, DefaultConstructorMarker::class.java)
              WebSearchResultLocation::class.java.getDeclaredConstructor(
                  *constructorClasses
              )!!.also { defaultConstructor = it }
            }
        // A set bit in mask makes the constructor substitute that parameter's declared default;
        // the trailing null fills the marker slot.
        localConstructor.newInstance(
            /* p0 = */ cited_text,
            /* p1 = */ encrypted_index,
            /* p2 = */ url,
            /* p3 = */ title,
            /* p4 = */ mask, // mask
            /* p5 = */ null // DefaultConstructorMarker
        )
      }
    }
  }
}
