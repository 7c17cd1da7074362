/*
 * Maps WebSearchContent to one of two JSON shapes: WebSearchResults is written as a bare array of
 * WebSearchResult, and WebSearchFailed through its own adapter. When reading, the shape is chosen
 * from the next token alone.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

/**
 * The content of a web search tool result is the array of results found, or the error object.
 */
@InternalKotshiApi
class KotshiWebSearchContentJsonAdapter(moshi: Moshi) : NamedJsonAdapter<WebSearchContent>("KotshiJsonAdapter(WebSearchContent)") {
    private val resultsAdapter: JsonAdapter<List<WebSearchResult>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WebSearchResult::class.java), emptySet(), "results")
    /**
     * This is looked up with no field name or annotations, so it is Moshi's registered adapter for
     * WebSearchFailed.
     */
    private val failedAdapter: JsonAdapter<WebSearchFailed> = moshi.adapter(WebSearchFailed::class.java)

    override fun toJson(writer: JsonWriter, value: WebSearchContent?) {
        when (value) {
            null -> writer.nullValue()
            is WebSearchResults -> resultsAdapter.toJson(writer, value.results)
            is WebSearchFailed -> failedAdapter.toJson(writer, value)
        }
    }

    /**
     * An array is wrapped in WebSearchResults. Every other non-null token, not only an object, is
     * handed to failedAdapter, which decides whether it is valid.
     */
    override fun fromJson(reader: JsonReader): WebSearchContent? = when (reader.peek()) {
        JsonReader.Token.NULL -> reader.nextNull()
        JsonReader.Token.BEGIN_ARRAY -> WebSearchResults(resultsAdapter.fromJson(reader)!!)
        else -> failedAdapter.fromJson(reader)
    }
}
