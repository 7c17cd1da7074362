/*
 * Converts Usage objects to and from JSON with Moshi, mapping its four token counts to snake_case
 * keys. toJson writes all four keys in a fixed order. fromJson accepts the keys in any order and
 * records in a bitmask which ones it saw. It then builds Usage directly when all four keys
 * appeared. Otherwise it goes through the Kotlin default-arguments constructor, so the absent keys
 * take the defaults that Usage declares.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
@Suppress("unchecked_cast", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
@SuppressWarnings("unchecked", "deprecation")
class KotshiUsageJsonAdapter() : NamedJsonAdapter<Usage>("KotshiJsonAdapter(Usage)") {
    /**
     * The key order here fixes the indexes that selectName returns, so the branches of the when in
     * fromJson must keep the same numbering.
     */
    private val options: Options = Options.of(
        "input_tokens",
        "cache_creation_input_tokens",
        "cache_read_input_tokens",
        "output_tokens",
    )

    override fun toJson(writer: JsonWriter, value: Usage?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("input_tokens")
            .value(value.input_tokens)
        writer.name("cache_creation_input_tokens")
            .value(value.cache_creation_input_tokens)
        writer.name("cache_read_input_tokens")
            .value(value.cache_read_input_tokens)
        writer.name("output_tokens")
            .value(value.output_tokens)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Usage? {
        if (reader.peek() === JsonReader.Token.NULL) {
            return reader.nextNull<Usage>()
        }
        var result_input_tokens: Int? = null
        var result_cache_creation_input_tokens: Int? = null
        var result_cache_read_input_tokens: Int? = null
        var result_output_tokens: Int? = null

        // The mask starts with every bit set, and each recognized key clears its own bit:
        // input_tokens clears bit 0 and output_tokens clears bit 3. A bit still set afterwards
        // therefore marks a key that never appeared. A key whose value is JSON null still clears
        // its bit and leaves the value null.
        var constructorMask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null value is consumed without reading it, because nextInt on a NULL token
                    // would throw, and the field stays null.
                    if (reader.peek() === JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        result_input_tokens = reader.nextInt()
                    }
                    constructorMask = constructorMask and 0x1u.inv().toInt()
                }
                1 -> {
                    if (reader.peek() === JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        result_cache_creation_input_tokens = reader.nextInt()
                    }
                    constructorMask = constructorMask and 0x2u.inv().toInt()
                }
                2 -> {
                    if (reader.peek() === JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        result_cache_read_input_tokens = reader.nextInt()
                    }
                    constructorMask = constructorMask and 0x4u.inv().toInt()
                }
                3 -> {
                    if (reader.peek() === JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        result_output_tokens = reader.nextInt()
                    }
                    constructorMask = constructorMask and 0x8u.inv().toInt()
                }
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // Example: when all four keys are present, bits 0 to 3 of 0xFFFFFFFF are cleared, giving
        // 0xFFFFFFF0, so the primary constructor is called. If output_tokens is missing, only bits
        // 0 to 2 are cleared, giving 0xFFFFFFF8, and the reflective path below is taken.
        if (constructorMask == 0xFFFFFFF0.toInt()) {
            return Usage(
                result_input_tokens,
                result_cache_creation_input_tokens,
                result_cache_read_input_tokens,
                result_output_tokens,
            )
        } else {
            // Looks up the synthetic constructor that Kotlin emits for default arguments. It takes
            // the four boxed Integer parameters, the int mask and the marker. A set mask bit makes
            // the matching parameter use its declared default instead of the null passed in.
            @Suppress("DEPRECATION") val localConstructor: Constructor<Usage> =
                this.defaultConstructor ?: (Usage::class.java
                    .getDeclaredConstructor(
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        DefaultConstructorMarker::class.java,
                    ).also { defaultConstructor = it })
            return localConstructor.newInstance(
                result_input_tokens,
                result_cache_creation_input_tokens,
                result_cache_read_input_tokens,
                result_output_tokens,
                constructorMask,
                null,
            )
        }
    }

    /**
     * Holds the constructor after the first reflective lookup. Volatile makes a value written by
     * one thread visible to the others, and a race only repeats the lookup.
     */
    @Volatile
    private var defaultConstructor: Constructor<Usage>? = null
}
