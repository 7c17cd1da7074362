/*
 * Reads and writes the ResponseFormat family by its "type" field, choosing one of three subtype
 * adapters. The adapters array and the options list share positions: index 0 is "json_object" and
 * the Json adapter, 1 is "json_schema" and JsonSchema, and 2 is "url" and Url. Writing picks the
 * adapter by the runtime subtype and leaves the label to that adapter. Reading looks ahead for the
 * label, then hands the untouched reader to the chosen adapter.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
@Suppress(
    "DEPRECATION",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "REDUNDANT_PROJECTION",
    "RedundantVisibilityModifier",
    "unused"
)
public class KotshiResponseFormatJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ResponseFormat>("KotshiJsonAdapter(ResponseFormat)") {
    /**
     * Matches only the discriminator key, so the lookahead loop skips every other key.
     */
    private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")

    private val options: JsonReader.Options = JsonReader.Options.of(
        "json_object",
        "json_schema",
        "url",
    )

    /**
     * The cast is needed because each entry adapts one subtype; the order must stay aligned with
     * options.
     */
    private val adapters: kotlin.Array<JsonAdapter<ResponseFormat>> =
        kotlin.arrayOf(
            moshi.adapter(ResponseFormat.Json::class.java),
            moshi.adapter(ResponseFormat.JsonSchema::class.java),
            moshi.adapter(ResponseFormat.Url::class.java),
        ) as kotlin.Array<JsonAdapter<ResponseFormat>>

    public override fun toJson(writer: JsonWriter, `value`: ResponseFormat?): Unit {
        if (`value` == null) {
            writer.nullValue()
        } else {
            // This when has no else branch, so it compiles only while these three branches cover
            // every subtype.
            val adapter = when(value) {
                is ResponseFormat.Json -> adapters[0]
                is ResponseFormat.JsonSchema -> adapters[1]
                is ResponseFormat.Url -> adapters[2]
            }
            adapter.toJson(writer, value)
        }
    }

    public override fun fromJson(reader: JsonReader): ResponseFormat? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        // peekJson gives a separate cursor, so the search for "type" consumes nothing from reader,
        // and the subtype adapter reads the whole object from its start; use closes the lookahead
        // on every exit, including the throws.
        reader.peekJson().use {
            // With failOnUnknown off, skipName and skipValue can pass over unrelated keys even
            // when the caller's reader forbids unknown names.
            it.setFailOnUnknown(false)
            it.beginObject()
            while (it.hasNext()) {
                if (it.selectName(labelKeyOptions) != -1) {
                    // For example, in {"url":"x","type":"url"} the first key is skipped, then
                    // "url" selects index 2 and the Url adapter.
                    val labelIndex = it.selectString(options)
                    if (labelIndex == -1) {
                        throw JsonDataException("Expected one of [json_object, json_schema, url] for key 'type' but found ${it.nextString()}")
                    }
                    val adapter = adapters[labelIndex]
                    return adapter.fromJson(reader)
                } else {
                    it.skipName()
                    it.skipValue()
                }
            }
            // Reached when the object ends without a "type" key, including for an empty object.
            throw JsonDataException("Missing label for type")
        }
    }
}
