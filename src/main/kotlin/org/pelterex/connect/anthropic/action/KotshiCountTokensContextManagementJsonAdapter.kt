/*
 * Maps CountTokensContextManagement to a JSON object with a single required integer,
 * original_input_tokens, which is always written and must be present on read. Unknown keys are
 * skipped. A separate IsSet flag is needed because the Int local starts at 0, which could not
 * otherwise be told apart from a real zero in the input.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiCountTokensContextManagementJsonAdapter : NamedJsonAdapter<CountTokensContextManagement>("KotshiJsonAdapter(CountTokensContextManagement)") {
    private val options: JsonReader.Options = JsonReader.Options.of("original_input_tokens")

    override fun toJson(writer: JsonWriter, value: CountTokensContextManagement?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("original_input_tokens")
        writer.value(value.original_input_tokens)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CountTokensContextManagement? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var original_input_tokens: Int = 0
        var original_input_tokensIsSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is consumed but leaves the flag false, so it fails the same way
                    // as an absent key.
                    if (reader.peek() == JsonReader.Token.NULL) { reader.skipValue() } else {
                        // nextInt fails on a value that is not a whole number or does not fit in
                        // an Int, such as 3000000000.
                        original_input_tokens = reader.nextInt()
                        original_input_tokensIsSet = true
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // The missing field is reported with the reader's path, which is taken after endObject.
        if (!original_input_tokensIsSet) errorBuilder = errorBuilder.appendNullableError(
                "original_input_tokens")
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        return CountTokensContextManagement(original_input_tokens = original_input_tokens)
    }
}
