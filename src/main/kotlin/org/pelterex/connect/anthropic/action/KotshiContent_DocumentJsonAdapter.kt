/*
 * Converts Content.Document to and from a JSON object with Moshi. toJson writes a constant
 * "document" tag, then source, title, context, citations and cache_control, delegating the
 * non-string fields to nested adapters resolved when the adapter is built. fromJson requires only
 * source. It clears one mask bit for each optional field it sees, so fields absent from the JSON
 * take the class defaults through a reflectively found constructor, cached after the first lookup.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiContent_DocumentJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Content.Document>("KotshiJsonAdapter(Content.Document)") {
    private val sourceAdapter: JsonAdapter<DocumentSource> = moshi.adapter(DocumentSource::class.java,
            emptySet(),
            "source")

    private val citationsAdapter: JsonAdapter<Citations> = moshi.adapter(Citations::class.java,
            emptySet(),
            "citations")

    private val cache_controlAdapter: JsonAdapter<CacheControl> = moshi.adapter(CacheControl::class.java,
            emptySet(),
            "cache_control")

    /**
     * The order sets the selectName indices 0 to 5: source, title, context, citations,
     * cache_control, type. Any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("source",
            "title",
            "context",
            "citations",
            "cache_control",
            "type")

    /**
     * Shared by every fromJson call on this instance. Volatile makes a cached constructor visible
     * across threads, and a racing first lookup just repeats the same work.
     */
    @Volatile
    private var defaultConstructor: Constructor<Content.Document>? = null

    override fun toJson(writer: JsonWriter, value: Content.Document?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer
                .beginObject()
                .name("type")
                .value("document")
                .name("source")
                .apply {
                    sourceAdapter.toJson(this, value.source)
                }
                .name("title")
                .value(value.title)
                .name("context")
                .value(value.context)
                .name("citations")
                .apply {
                    citationsAdapter.toJson(this, value.citations)
                }
                .name("cache_control")
                .apply {
                    cache_controlAdapter.toJson(this, value.cache_control)
                }
                .endObject()
    }

    override fun fromJson(reader: JsonReader): Content.Document? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Content.Document>()
        }
        // A cleared bit marks an optional field present in the JSON; the rest take their defaults.
        var mask = -1
        var source: DocumentSource? = null
        var title: String? = null
        var context: String? = null
        var citations: Citations? = null
        var cache_control: CacheControl? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> source = sourceAdapter.fromJson(reader)
                1 -> {
                    // A JSON null is skipped and leaves title null, yet the bit is still cleared.
                    // An explicit null therefore stays null instead of taking the default.
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else title = reader.nextString()
                    // Bit 1 (value 2) belongs to title, the second constructor parameter. Context,
                    // citations and cache_control use bits 2, 3 and 4 (values 4, 8 and 16).
                    mask = mask and 2.inv()
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else context = reader.nextString()
                    mask = mask and 4.inv()
                }
                3 -> {
                    citations = citationsAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    cache_control = cache_controlAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                // The tag is read and discarded, so it is not checked against "document".
                5 -> reader.nextString()
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // Only source is required; the four optional fields may be absent.
        if (source == null) {
            errorBuilder = errorBuilder.appendNullableError("source")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        // Clearing bits 1 to 4 from -1 subtracts 2+4+8+16 = 30, giving -31. That happens only when
        // every optional field appeared, and then all arguments are known.
        return if (mask == -31) {
            Content.Document(source = source!!, title = title, context = context, citations = citations, cache_control = cache_control)
        } else {
            // The lookup lists the five declared parameter types in constructor order, then the
            // Int mask and the marker. A change to the class's parameters must be mirrored here.
            val localConstructor = defaultConstructor
                ?: Content.Document::class.java.getDeclaredConstructor(
                    DocumentSource::class.java,
                    String::class.java,
                    String::class.java,
                    Citations::class.java,
                    CacheControl::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                ).also { defaultConstructor = it }
            // Example: {"source":…,"title":"T"} clears only bit 1, so the mask is -3. The set bits
            // for context, citations and cache_control make the constructor use their defaults,
            // while the marker is passed as null.
            localConstructor.newInstance(source, title, context, citations, cache_control, mask, null)
        }
    }
}
