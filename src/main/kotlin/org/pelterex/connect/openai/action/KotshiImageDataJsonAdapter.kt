/*
 * Converts ImageData to and from JSON objects with the optional keys "url" and "b64_json". While
 * reading, a bit mask records which keys appeared. When both appear, the primary constructor is
 * called directly. Otherwise a reflective constructor that takes the mask is used, so that
 * ImageData's declared defaults fill the absent fields. That constructor is looked up once and
 * cached in a volatile field. Writing always emits both keys, even when a field is null.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.model.Base64Blob
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
@Suppress("DEPRECATION")
class KotshiImageDataJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ImageData>("KotshiJsonAdapter(ImageData)") {
    private val urlAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "url")
    private val b64_jsonAdapter: JsonAdapter<Base64Blob> = moshi.adapter(Base64Blob::class.java, emptySet(), "b64_json")

    private val options: JsonReader.Options = JsonReader.Options.of("url", "b64_json")

    override fun toJson(writer: JsonWriter, value: ImageData?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()

        writer.name("url")
        urlAdapter.toJson(writer, value.url)

        writer.name("b64_json")
        b64_jsonAdapter.toJson(writer, value.b64_json)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ImageData? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        // Every bit starts set, and each key read clears its bit: bit 0 for "url" and bit 1 for
        // "b64_json". A key present with a JSON null value still clears its bit, so null is passed
        // rather than the default.
        var mask0 = 0.inv()
        var url: Uri? = null
        var b64_json: Base64Blob? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = urlAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }

                1 -> {
                    b64_json = b64_jsonAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The mask equals 0x3.inv() only when bits 0 and 1 are both cleared, meaning both keys
        // were read. For example, input with only "url" leaves bit 1 set, so the mask is 0x1.inv()
        // and the default branch runs.
        return if (mask0 == 0x3.inv()) {
            ImageData(
                url = url,
                b64_json = b64_json
            )
        } else {
            // Some properties were absent; the synthetic constructor fills in their defaults
            val localConstructor = this.defaultConstructor ?: ImageData::class.java.getDeclaredConstructor(
                Uri::class.java,
                Base64Blob::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { this.defaultConstructor = it }
            // The bits still set in mask0 tell the constructor which arguments to replace with
            // their defaults. The trailing null fills the DefaultConstructorMarker parameter.
            localConstructor.newInstance(
                /* url = */ url,
                /* b64_json = */ b64_json,
                /* mask0 = */ mask0,
                null
            )
        }
    }

    /**
     * Volatile makes a constructor cached by one thread visible to the others. Concurrent first
     * calls may each do the lookup and store an equivalent constructor.
     */
    @Volatile
    private var defaultConstructor: Constructor<ImageData>? = null
}
