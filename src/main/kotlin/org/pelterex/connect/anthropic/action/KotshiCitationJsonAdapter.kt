/*
 * Reads and writes any Citation by dispatching on its "type" label to one of five subtype adapters
 * obtained from Moshi. Writing picks the adapter from the value's runtime class, and the subtype
 * adapter emits the label itself. Reading first scans a lookahead copy of the stream for the type
 * key, maps its string to an index, and then lets the matching adapter consume the real reader
 * from the start of the object.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiCitationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Citation>("KotshiJsonAdapter(Citation)") {
  private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")

  private val options: JsonReader.Options = JsonReader.Options.of("char_location", "content_block_location",
      "page_location", "search_result_location", "web_search_result_location")

  /**
   * Must follow the order of the labels in options, because the index returned by selectString
   * selects an adapter from this array directly.
   */
  private val adapters: Array<JsonAdapter<Citation>> = arrayOf(
      moshi.adapter<Citation>(Citation.CharLocation::class.java),
      moshi.adapter<Citation>(Citation.ContentBlockLocation::class.java),
      moshi.adapter<Citation>(Citation.PageLocation::class.java),
      moshi.adapter<Citation>(Citation.SearchResultLocation::class.java),
      moshi.adapter<Citation>(Citation.WebSearchResultLocation::class.java))

  override fun toJson(writer: JsonWriter, value: Citation?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    // A when used as a value must be exhaustive over the sealed class, so a new Citation subtype
    // fails to compile until it is added here.
    val adapter = when (value) {
      is Citation.CharLocation -> adapters[0]
      is Citation.ContentBlockLocation -> adapters[1]
      is Citation.PageLocation -> adapters[2]
      is Citation.SearchResultLocation -> adapters[3]
      is Citation.WebSearchResultLocation -> adapters[4]
    }
    adapter.toJson(writer, value)
  }

  override fun fromJson(reader: JsonReader): Citation? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // peekJson reads ahead without consuming the real reader, so the chosen adapter still sees the
    // complete object, including fields that come before type.
    reader.peekJson().use { peeker ->
      peeker.setFailOnUnknown(false)
      peeker.beginObject()
      while (peeker.hasNext()) {
        // Keys other than type are skipped in the lookahead copy only.
        if (peeker.selectName(labelKeyOptions) == -1) {
          peeker.skipName()
          peeker.skipValue()
          continue
        }
        val labelIndex = peeker.selectString(options)
        if (labelIndex == -1) {
          throw JsonDataException("Expected one of [char_location, content_block_location, page_location, search_result_location, web_search_result_location] for key 'type' but found " + peeker.nextString())
        }
        // Returns from inside use, which closes the peeker before the delegated result is handed
        // back.
        return adapters[labelIndex].fromJson(reader)
      }
      // Reached when the object ends with no type key, including an empty object {}.
      throw JsonDataException("Missing label for type")
    }
  }
}
