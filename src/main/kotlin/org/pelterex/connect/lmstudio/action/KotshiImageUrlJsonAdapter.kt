/*
 * Converts ImageUrl objects to and from JSON with a required url and an optional detail, each
 * handled by a nested Moshi adapter for the Uri and Detail types. While reading, a bit mask
 * records whether a non-null detail arrived. If one did, the constructor is called directly;
 * otherwise the synthetic default-argument constructor is called through reflection, so the
 * declared default for detail applies. That constructor is looked up the first time it is needed
 * and cached in a volatile field.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiImageUrlJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<ImageUrl>(
    "KotshiJsonAdapter(ImageUrl)"
) {
    private val urlAdapter = moshi.adapter<Uri>(
        Uri::class.java,
        emptySet(),
        "url"
    )

    private val detailAdapter = moshi.adapter<Detail>(
        Detail::class.java,
        emptySet(),
        "detail"
    )

    private val options = JsonReader.Options.of("url", "detail")

    /**
     * The cached constructor reference is volatile, so a stored reference is visible to other
     * threads, and concurrent first calls at worst repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ImageUrl>? = null

    override fun toJson(writer: JsonWriter, value: ImageUrl?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("url")
        urlAdapter.toJson(writer, value.url)
        writer.name("detail")
        detailAdapter.toJson(writer, value.detail)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ImageUrl? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var mask0 = 0
        // Setting the mask to -1 sets every bit, meaning "use every default"; only bit 1, for
        // detail, is ever cleared.
        mask0 = -1
        var url: Uri? = null
        var detail: Detail? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the Uri adapter returns null for a JSON null, url is reported as missing
                // below.
                0 -> url = urlAdapter.fromJson(reader)
                1 -> {
                    detail = detailAdapter.fromJson(reader)
                    // Only a non-null detail clears the bit. So {"url":...,"detail":null} gets the
                    // default detail rather than null, which the detail!! in the direct branch
                    // depends on.
                    if (detail != null) {
                        mask0 = mask0 and 0xfffffffd.toInt()
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var missingProperty: StringBuilder? = null
        if (url == null) {
            missingProperty = missingProperty.appendNullableError("url")
        }
        if (missingProperty != null) {
            missingProperty.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(missingProperty.toString())
        }
        // A non-null detail was read: call the primary constructor, otherwise let the synthetic one fill in the default.
        return if (mask0 == 0xfffffffd.toInt()) {
            // 0xfffffffd is -1 with only bit 1 cleared, and that value is reached only after a
            // non-null detail, so detail!! holds.
            ImageUrl(
                url = url!!,
                detail = detail!!
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: ImageUrl::class.java.getDeclaredConstructor(Uri::class.java, Detail::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { constructorRef = it }
            // When detail was absent or null, it is passed as null with bit 1 still set, and the
            // synthetic constructor uses the default in place of that argument.
            localConstructor.newInstance(
                url,
                /* detail = */ detail,
                mask0,
                null
            )
        }
    }
}
