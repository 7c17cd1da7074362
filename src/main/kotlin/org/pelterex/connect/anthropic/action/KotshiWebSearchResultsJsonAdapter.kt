/*
 * Converts WebSearchResults to and from a JSON object with a single results array, handing each
 * element to the WebSearchResult adapter Moshi resolves. Reading skips unknown keys, fails when
 * results is missing or null, and calls the constructor directly because no field has a default to
 * fill.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [WebSearchResults].
 */
@InternalKotshiApi
class KotshiWebSearchResultsJsonAdapter(moshi: Moshi) :
  NamedJsonAdapter<WebSearchResults>("KotshiJsonAdapter(WebSearchResults)") {
  /**
   * The parameterized List<WebSearchResult> type makes Moshi return a collection adapter that
   * reads and writes elements through the element adapter.
   */
  private val resultsAdapter: JsonAdapter<List<WebSearchResult>> =
    moshi.adapter(
      Types.newParameterizedType(
        List::class.java,
        WebSearchResult::class.java
      ), emptySet(), "results"
    )

  private val options: JsonReader.Options = JsonReader.Options.of("results")

  override fun toJson(writer: JsonWriter, value: WebSearchResults?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("results")
    resultsAdapter.toJson(writer, value.results)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): WebSearchResults? {
    if (reader.peek() === JsonReader.Token.NULL) return reader.nextNull()
    var results: List<WebSearchResult>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A repeated results key overwrites the earlier list, so the last occurrence wins.
        0 -> results = this.resultsAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    var error: StringBuilder? = null
    // An absent key or a JSON null fails here, while an empty array passes as an empty list.
    if (results === null) {
      error = error.appendNullableError("results")
    }
    if (error !== null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }

    return WebSearchResults(results!!)
  }
}
