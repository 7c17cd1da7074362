/*
 * Reads and writes RequestConfiguration as a JSON object through Moshi, delegating the attribute
 * list and ContentEncoding to adapters looked up once per instance. Both properties are optional,
 * and fromJson records which ones appeared in a bit mask. When both were seen it builds the object
 * directly. Otherwise it calls Kotlin's default-argument constructor, found by reflection on first
 * need and cached, so absent properties take their declared defaults.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiRequestConfigurationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<RequestConfiguration>("KotshiJsonAdapter(RequestConfiguration)") {
    /**
     * The adapter is requested for the parameterized type List<HttpEndpointCommonAttribute>, so
     * elements are decoded by whatever adapter Moshi has for HttpEndpointCommonAttribute.
     */
    private val commonAttributesAdapter: JsonAdapter<List<HttpEndpointCommonAttribute>> = moshi.adapter(Types.newParameterizedType(List::class.java, HttpEndpointCommonAttribute::class.java), emptySet(), "CommonAttributes")
    private val contentEncodingAdapter: JsonAdapter<ContentEncoding> = moshi.adapter(ContentEncoding::class.java, emptySet(), "ContentEncoding")

    private val options: JsonReader.Options = JsonReader.Options.of("CommonAttributes", "ContentEncoding")

    @Volatile
    private var defaultConstructor: Constructor<RequestConfiguration>? = null

    override fun toJson(writer: JsonWriter, value: RequestConfiguration?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("CommonAttributes")
        commonAttributesAdapter.toJson(writer, value.commonAttributes)
        writer.name("ContentEncoding")
        contentEncodingAdapter.toJson(writer, value.contentEncoding)
        writer.endObject()
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): RequestConfiguration? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var commonAttributes: List<HttpEndpointCommonAttribute>? = null
        var contentEncoding: ContentEncoding? = null
        // Bit 0x1 tracks CommonAttributes and 0x2 tracks ContentEncoding, matching their option
        // indices. Both start set, meaning not seen.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    commonAttributes = commonAttributesAdapter.fromJson(reader)
                    // The bit is cleared even if the value read was null, so an explicit null
                    // overrides the constructor default.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    contentEncoding = contentEncodingAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFFC is -1 with 0x1 and 0x2 cleared, which means both names were present. A
        // payload with only ContentEncoding leaves mask0 at 0xFFFFFFFD and takes the reflective
        // path.
        return if (mask0 == 0xFFFFFFFC.toInt()) {
            RequestConfiguration(
                commonAttributes = commonAttributes,
                contentEncoding = contentEncoding
            )
        } else {
            // Neither property is required, so no null check comes before construction. The
            // synthetic constructor fills defaults for set bits, and the trailing null occupies
            // the marker slot.
            val localConstructor = defaultConstructor ?: RequestConfiguration::class.java.getDeclaredConstructor(List::class.java, ContentEncoding::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
            localConstructor.newInstance(commonAttributes, contentEncoding, mask0, null)
        }
    }
}
