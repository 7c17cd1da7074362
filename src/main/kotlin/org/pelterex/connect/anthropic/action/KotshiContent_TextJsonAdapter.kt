/*
 * Converts a text content block to and from a JSON object with a fixed "type" discriminator. The
 * text string is read and written directly, while cache_control and citations go through delegate
 * adapters. Reading requires text. A bitmask tracks which of the two defaulted properties
 * appeared, and when either is missing, the object is built through the reflected, cached
 * default-argument constructor so its declared default applies.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiContent_TextJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Content.Text>("KotshiJsonAdapter(Content.Text)") {
    private val cache_controlAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.anthropic.action.CacheControl?> = moshi.adapter(CacheControl::class.java, kotlin.collections.emptySet(), "cache_control")
    private val citationsAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.List<org.pelterex.connect.anthropic.action.Citation>?> = moshi.adapter(com.squareup.moshi.Types.newParameterizedType(kotlin.collections.List::class.java, Citation::class.java), kotlin.collections.emptySet(), "citations")

    /**
     * The indexes 0 to 3 in this order drive the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "cache_control", "citations", "type")

    /**
     * This is looked up on the first read that lacks cache_control or citations. Racing first
     * reads store the same constructor.
     */
    @Volatile
    private var defaultConstructor: Constructor<Content.Text>? = null

    override fun toJson(writer: JsonWriter, value_: Content.Text?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type")
        writer.value("text")
        writer.name("text")
        // text is written as a plain JSON string without a delegate adapter.
        writer.value(value_.text)
        writer.name("cache_control")
        cache_controlAdapter.toJson(writer, value_.cache_control)
        writer.name("citations")
        citationsAdapter.toJson(writer, value_.citations)
        writer.endObject()
    }

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader): Content.Text? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Content.Text>()
        }

        var text: kotlin.String? = null
        var cache_control: org.pelterex.connect.anthropic.action.CacheControl? = null
        var citations: kotlin.collections.List<org.pelterex.connect.anthropic.action.Citation>? = null
        // Bits 1 and 2 stand for cache_control and citations, the second and third constructor
        // parameters. A set bit means "use the default".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is skipped rather than stored, so text stays null and is
                    // reported as missing.
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else text = reader.nextString()
                }
                1 -> {
                    cache_control = cache_controlAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    citations = citationsAdapter.fromJson(reader)
                    // With both keys present, -1 and not 2 and not 4 gives -7.
                    mask0 = mask0 and 0x4.inv()
                }

                // The discriminator is consumed but not validated.
                3 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (text === null) {
            var localBuilder: kotlin.text.StringBuilder? = null
            if (text === null) { 
                localBuilder = localBuilder.appendNullableError("text")
            }
            localBuilder!!.append(" (at path ${reader.path})")
            throw JsonDataException(localBuilder.toString())
        }
        // -7 means both optional keys were present. For example, an object with only cache_control
        // leaves the mask at -3, so the reflective path runs with bit 2 set and citations gets its
        // default.
        val localResult = if (mask0 == -7) {
            Content.Text(
                text = text,
                cache_control = cache_control,
                citations = citations
            )
        } else {
            // The parameter list is the three properties, an int mask and a marker argument that
            // is always passed as null.
            val localConstructor = defaultConstructor ?: Content.Text::class.java.getDeclaredConstructor(kotlin.String::class.java, org.pelterex.connect.anthropic.action.CacheControl::class.java, kotlin.collections.List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
            localConstructor.newInstance(
                text, 
                cache_control, 
                citations, 
                mask0, 
                null
            )

        }
        return localResult
    }
}
