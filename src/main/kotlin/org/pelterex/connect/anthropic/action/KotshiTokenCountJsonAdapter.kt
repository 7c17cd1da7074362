/*
 * Converts TokenCount to and from a JSON object holding the integer "input_tokens" and a
 * "context_management" value, which Moshi's CountTokensContextManagement adapter handles. fromJson
 * requires input_tokens and throws JsonDataException when it is absent or null. It tracks
 * context_management in a bit mask so that, when that key is missing, the cached default-argument
 * constructor can supply its default.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.KotshiUtils.appendNullableError

@se.ansman.kotshi.InternalKotshiApi
internal class KotshiTokenCountJsonAdapter(moshi: Moshi) : se.ansman.kotshi.NamedJsonAdapter<TokenCount>(
    "KotshiJsonAdapter(TokenCount)",
) {
    private val context_managementAdapter = moshi.adapter<CountTokensContextManagement>(
        CountTokensContextManagement::class.java,
        emptySet(),
        "context_management",
    )

    /**
     * The index of each name here decides which branch of selectName handles it in fromJson.
     */
    private val options = com.squareup.moshi.JsonReader.Options.of(
        "input_tokens",
        "context_management",
    )

    @Volatile
    private var defaultConstructor: Constructor<TokenCount>? = null

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: TokenCount?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("input_tokens")
        writer.value(value.input_tokens)
        writer.name("context_management")
        context_managementAdapter.toJson(writer, value.context_management)
        writer.endObject()
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): TokenCount? {
        if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var mask: Int = -1
        // An Int cannot be null, so a separate flag records whether a number was really read. The
        // value 0 on its own cannot tell an absent key from a zero.
        var input_tokens: Int = 0
        var input_tokensIsSet: Boolean = false
        var context_management: CountTokensContextManagement? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for input_tokens is skipped and leaves the flag false, so it is
                // rejected exactly like a missing key.
                0 -> if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    // nextInt fails on a value that is not a whole number within Int range.
                    input_tokens = reader.nextInt()
                    input_tokensIsSet = true
                }

                // A present key clears bit 1 even when the adapter returns null, so an explicit
                // null is passed on instead of the default.
                1 -> {
                    context_management = context_managementAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var missingProperty: StringBuilder? = null
        // After endObject, reader.path points at the object just read, so the thrown message names
        // both the property and its location.
        if (!input_tokensIsSet) {
            missingProperty = missingProperty.appendNullableError("input_tokens",
            )
        }
        if (missingProperty != null) {
            missingProperty.append(" (at path ").append(reader.path).append(')')
            throw com.squareup.moshi.JsonDataException(missingProperty.toString())
        }
        // Bit 1 is the only bit cleared in this method, so -3 means context_management appeared.
        // Without it the mask stays -1 and the constructor below applies its default.
        return if (mask == -3) {
            TokenCount(
                input_tokens = input_tokens,
                context_management = context_management,
            )
        } else {
            // Some properties were absent; the synthetic constructor applies their defaults
            val localConstructor: Constructor<TokenCount> =
                this.defaultConstructor
                    ?: TokenCount::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        CountTokensContextManagement::class.java,
                        Int::class.javaPrimitiveType,
                        DefaultConstructorMarker::class.java,
                    ).also { this.defaultConstructor = it }
            // The trailing null fills the DefaultConstructorMarker parameter.
            localConstructor.newInstance(
                input_tokens,
                context_management,
                mask,
                null,
            )
        }
    }
}
