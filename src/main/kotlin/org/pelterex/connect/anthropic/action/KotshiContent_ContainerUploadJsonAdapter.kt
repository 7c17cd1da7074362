/*
 * Converts Content.ContainerUpload to and from JSON, writing a constant "container_upload" tag
 * with file_id and cache_control. fromJson requires file_id and treats cache_control as optional.
 * A bitmask records whether cache_control appeared, and that choice decides between the ordinary
 * constructor and a reflectively found constructor that lets the class fill in its own default for
 * a missing cache_control. That reflective constructor is looked up on first need and cached in a
 * volatile field that later calls share.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.anthropic.FileId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiContent_ContainerUploadJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Content.ContainerUpload>("KotshiJsonAdapter(Content.ContainerUpload)") {
    private val file_idAdapter: JsonAdapter<FileId> = moshi.adapter(FileId::class.java,
            emptySet(),
            "file_id")

    private val cache_controlAdapter: JsonAdapter<CacheControl> = moshi.adapter(CacheControl::class.java,
            emptySet(),
            "cache_control")

    /**
     * The order sets the selectName indices: 0 file_id, 1 cache_control, 2 type, and -1 for
     * anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_id",
            "cache_control",
            "type")

    /**
     * Volatile so a constructor cached by one thread is seen by others. If two first calls race,
     * both look it up and store the same constructor.
     */
    @Volatile
    private var defaultConstructor: Constructor<Content.ContainerUpload>? = null

    override fun toJson(writer: JsonWriter, value: Content.ContainerUpload?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer
                .beginObject()
                .name("type")
                .value("container_upload")
                .name("file_id")
                .apply {
                    file_idAdapter.toJson(this, value.file_id)
                }
                .name("cache_control")
                .apply {
                    cache_controlAdapter.toJson(this, value.cache_control)
                }
                .endObject()
    }

    override fun fromJson(reader: JsonReader): Content.ContainerUpload? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Content.ContainerUpload>()
        }
        // A cleared bit marks an optional field present in the JSON; the rest take their defaults.
        var mask = -1
        var file_id: FileId? = null
        var cache_control: CacheControl? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> file_id = file_idAdapter.fromJson(reader)
                1 -> {
                    cache_control = cache_controlAdapter.fromJson(reader)
                    // Clears bit 1 (value 2), the slot of the second constructor parameter, even
                    // when the JSON value is null. An explicit null is therefore passed on rather
                    // than replaced by the default.
                    mask = mask and 2.inv()
                }
                // The tag value is consumed and never compared.
                2 -> reader.nextString()
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // Only file_id is required; a missing cache_control is never an error.
        if (file_id == null) {
            errorBuilder = errorBuilder.appendNullableError("file_id")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        // -1 with bit 1 cleared is -3. That means cache_control was present, every argument is
        // known, and the plain constructor is enough.
        return if (mask == -3) {
            Content.ContainerUpload(file_id = file_id!!, cache_control = cache_control)
        } else {
            // Kotlin's defaults constructor takes the declared parameters, then an Int mask in
            // which a set bit selects that parameter's default, then a marker passed as null. The
            // parameter types listed must match that order exactly.
            val localConstructor = defaultConstructor
                ?: Content.ContainerUpload::class.java.getDeclaredConstructor(
                    FileId::class.java,
                    CacheControl::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                ).also { defaultConstructor = it }
            // Example: JSON holding only file_id leaves mask at -1, so the default for
            // cache_control replaces the null read here.
            localConstructor.newInstance(file_id, cache_control, mask, null)
        }
    }
}
