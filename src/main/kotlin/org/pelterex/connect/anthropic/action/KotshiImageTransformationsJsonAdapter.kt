/*
 * Converts ImageTransformations, whose only property is oversized_image, to and from JSON, and
 * hands the nested value to the adapter Moshi provides for OversizedImage. No key is required, so
 * an empty object is valid input. A bit mask records whether oversized_image appeared and chooses
 * between the primary constructor and a cached reflective constructor that applies the property's
 * default.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token.NULL
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
@Suppress("FunctionName", "RedundantExplicitType", "LocalVariableName")
class KotshiImageTransformationsJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<ImageTransformations>("KotshiJsonAdapter(ImageTransformations)") {

    private val oversized_imageAdapter: JsonAdapter<OversizedImage> = moshi.adapter(
        OversizedImage::class.java, emptySet(), "oversized_image"
    )

    private val options: JsonReader.Options = JsonReader.Options.of("oversized_image")

    override fun toJson(writer: JsonWriter, value: ImageTransformations?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("oversized_image")
        // The key is always written, so a value built from defaults is written out with its
        // default oversized_image.
        oversized_imageAdapter.toJson(writer, value.oversized_image)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<ImageTransformations>? = null

    override fun fromJson(reader: JsonReader): ImageTransformations? {
        if (reader.peek() == NULL) {
            return reader.nextNull()
        }
        var bitMask = -1
        var oversized_image: OversizedImage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Any occurrence of the key clears bit 0, even a JSON null, so an explicit
                    // null is kept rather than replaced by the default.
                    oversized_image = oversized_imageAdapter.fromJson(reader)
                    bitMask = bitMask and 0x00000001.inv()
                }
            }
        }
        reader.endObject()
        val _mask = bitMask
        // Bits still set mark properties left to their defaults; -2 means oversized_image was present
        @Suppress("UNCHECKED_CAST")
        return if (_mask == -2) ImageTransformations(
            oversized_image = oversized_image
        ) else {
            // Reached only when the key was absent and the mask is still -1; the constructor is
            // found once, cached in the volatile field, and the set bit makes it ignore the null
            // argument and use the default.
            val localConstructor = this.constructorRef
                ?: ImageTransformations::class.java.getDeclaredConstructor(
                    OversizedImage::class.java,
                    Int::class.java,
                    DefaultConstructorMarker::class.java
                ).also { this.constructorRef = it }
            localConstructor.newInstance(oversized_image, _mask, null)
        }
    }
}
