/*
 * Reads and writes the Source hierarchy by handing each value to one adapter per subtype: Base64,
 * File and Url. Writing picks the adapter from the value's runtime subtype. Reading looks ahead
 * for the string under the type key, maps it to an index, and lets that subtype's adapter parse
 * the whole object from the original reader.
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
class KotshiSourceJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<Source>("KotshiJsonAdapter(Source)") {
    private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")

    /**
     * Label order must match the adapters array: base64 selects index 0, file 1 and url 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("base64", "file", "url")

    private val adapters: Array<JsonAdapter<Source>> = arrayOf(
        moshi.adapter<Source>(Source.Base64::class.java),
        moshi.adapter<Source>(Source.File::class.java),
        moshi.adapter<Source>(Source.Url::class.java))

    override fun toJson(writer: JsonWriter, value: Source?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        val adapter = when (value) {
            is Source.Base64 -> adapters[0]
            is Source.File -> adapters[1]
            is Source.Url -> adapters[2]
        }
        adapter.toJson(writer, value)
    }

    override fun fromJson(reader: JsonReader): Source? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Source>()
        }

        // peekJson reads ahead without consuming anything, so the chosen adapter still sees the
        // full object, including type; use closes the peek reader on return or throw.
        reader.peekJson().use {
            // Unknown names are ignored only on the peek reader; the original reader's setting is
            // left unchanged.
            it.setFailOnUnknown(false)
            it.beginObject()
            while (it.hasNext()) {
                when (it.selectName(labelKeyOptions)) {
                    0 -> {
                        val index = it.selectString(options)
                        if (index == -1) {
                            // nextString consumes the unmatched label only to put it in the
                            // message.
                            throw JsonDataException("Expected one of [base64, file, url] for key 'type' but found ${it.nextString()}")
                        }
                        return adapters[index].fromJson(reader)
                    }
                    -1 -> {
                        it.skipName()
                        it.skipValue()
                    }
                }
            }
            throw JsonDataException("Missing label for type")
        }
    }
}
