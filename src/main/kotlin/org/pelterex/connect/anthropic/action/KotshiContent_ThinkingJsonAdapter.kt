/*
 * Converts a thinking content block to and from a JSON object with a fixed "type" discriminator.
 * It needs no Moshi instance, because both properties are plain strings that are read and written
 * directly. On read, both thinking and signature are required, a JSON null counts as absent, and
 * unknown keys are skipped.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiContent_ThinkingJsonAdapter() : NamedJsonAdapter<Content.Thinking>("KotshiJsonAdapter(Content.Thinking)") {

    /**
     * The when branches in fromJson rely on these indexes 0 to 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("thinking", "signature", "type")

    override fun toJson(writer: JsonWriter, value_: Content.Thinking?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type")
        // The discriminator is written before the two string properties.
        writer.value("thinking")
        writer.name("thinking")
        writer.value(value_.thinking)
        writer.name("signature")
        writer.value(value_.signature)
        writer.endObject()
    }

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader): Content.Thinking? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Content.Thinking>()
        }

        var thinking: kotlin.String? = null
        var signature: kotlin.String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is skipped here, so it triggers the missing-field error below.
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else thinking = reader.nextString()
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else signature = reader.nextString()
                }

                // The type value is read and thrown away without comparison.
                2 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both names are checked, so one exception can list the two missing fields together with
        // the reader path.
        if (thinking === null || signature === null) {
            var localBuilder: kotlin.text.StringBuilder? = null
            if (thinking === null) { 
                localBuilder = localBuilder.appendNullableError("thinking")
            }
            if (signature === null) { 
                localBuilder = localBuilder.appendNullableError("signature")
            }
            localBuilder!!.append(" (at path ${reader.path})")
            throw JsonDataException(localBuilder.toString())
        }
        return Content.Thinking(
            thinking = thinking,
            signature = signature
        )
    }
}
