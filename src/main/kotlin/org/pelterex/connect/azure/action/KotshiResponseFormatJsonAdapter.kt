/*
 * Reads and writes the ResponseFormat hierarchy, choosing the subtype from the string under the
 * "type" key. On write, the adapter is picked by the value's runtime class. On read, a peeked copy
 * of the stream looks for "type", and the matching subtype adapter then reads the whole object
 * from the real reader.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiResponseFormatJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ResponseFormat>("KotshiJsonAdapter(ResponseFormat)") {
    private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")
    /**
     * The label order must match the adapters array: "json_object" maps to Json, "json_schema" to
     * JsonSchema and "url" to Url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("json_object", "json_schema", "url")
    private val adapters: Array<JsonAdapter<ResponseFormat>> = arrayOf(
        moshi.adapter<ResponseFormat>(ResponseFormat.Json::class.java),
        moshi.adapter<ResponseFormat>(ResponseFormat.JsonSchema::class.java),
        moshi.adapter<ResponseFormat>(ResponseFormat.Url::class.java)
    )

    override fun toJson(writer: JsonWriter, value: ResponseFormat?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        
        // The when has no else branch, so it must list every subclass; a new subtype needs a new
        // branch and a new adapter entry.
        val adapter = when(value) {
            is ResponseFormat.Json -> adapters[0]
            is ResponseFormat.JsonSchema -> adapters[1]
            is ResponseFormat.Url -> adapters[2]
        }
        
        adapter.toJson(writer, value)
    }

    override fun fromJson(reader: JsonReader): ResponseFormat? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ResponseFormat>()
        }
        // Look ahead for the "type" label without consuming the real reader
        reader.peekJson().use { peekedReader ->
            peekedReader.setFailOnUnknown(false)
            peekedReader.beginObject()
            while (peekedReader.hasNext()) {
                if (peekedReader.selectName(labelKeyOptions) == -1) {
                    peekedReader.skipName()
                    peekedReader.skipValue()
                    continue
                }
                // Returns the label's index in options, or -1 if it does not match any known
                // label.
                val labelIndex = peekedReader.selectString(options)
                if (labelIndex == -1) {
                    throw JsonDataException("Expected one of [json_object, json_schema, url] for key 'type' but found ${peekedReader.nextString()}")
                }
                val adapter = adapters[labelIndex]
                
                // The real reader has not moved, so the subtype adapter sees the full object,
                // including "type"; returning from inside use still closes the peeked reader.
                return adapter.fromJson(reader)
            }
            // Reached when the object ends without a "type" key.
            throw JsonDataException("Missing label for type")
        }
    }
}
