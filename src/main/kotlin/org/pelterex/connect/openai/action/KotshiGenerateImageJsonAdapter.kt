/*
 * Serializes GenerateImage to a JSON object of six keys and rebuilds it from one, honouring the
 * constructor's default arguments for keys that are missing. Only "prompt" is required. While
 * reading, a bit mask records which of the five defaultable parameters were actually supplied. If
 * all of them were, the normal constructor runs. Otherwise the Kotlin default-argument constructor
 * is looked up by reflection, cached in a volatile field, and called with the mask so that it
 * fills in the rest.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.ModelName
import org.pelterex.connect.openai.User
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiGenerateImageJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GenerateImage>("KotshiJsonAdapter(GenerateImage)") {
    private val sizeAdapter: JsonAdapter<Size> = moshi.adapter(Size::class.java, emptySet(), "size")
    private val response_formatAdapter: JsonAdapter<ImageResponseFormat> = moshi.adapter(ImageResponseFormat::class.java, emptySet(), "response_format")
    private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(), "user")
    private val modelAdapter: JsonAdapter<ModelName> = moshi.adapter(ModelName::class.java, emptySet(), "model")
    
    private val options: JsonReader.Options = JsonReader.Options.of(
        "prompt", "size", "response_format", "n", "user", "model")
    
    /**
     * Holds the reflected constructor after its first use, so later reads skip
     * getDeclaredConstructor. Because the field is volatile, other threads see the stored value,
     * and a race only repeats the lookup.
     */
    @Volatile
    private var defaultConstructor: Constructor<GenerateImage>? = null
    
    override fun toJson(writer: JsonWriter, value: GenerateImage?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("prompt").value(value.prompt)
        writer.name("size")
        sizeAdapter.toJson(writer, value.size)
        writer.name("response_format")
        response_formatAdapter.toJson(writer, value.response_format)
        writer.name("n").value(value.n)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("model")
        modelAdapter.toJson(writer, value.model)
        writer.endObject()
    }
    
    override fun fromJson(reader: JsonReader): GenerateImage? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<GenerateImage>()
        
        // Set bits mark parameters that were not read and take their default values
        var mask = -1
        // Each defaultable parameter owns one bit of mask: size 2, response_format 4, n 8, user
        // 0x10, model 0x20. Prompt has no default, so its bit 1 is never cleared.
        var _prompt: String? = null
        var _size: Size? = null
        var _response_format: ImageResponseFormat? = null
        // The 0 is only a placeholder for the primitive; while the n bit stays set, the default
        // constructor ignores it and uses the class default.
        var _n: Int = 0
        var _user: User? = null
        var _model: ModelName? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        _prompt = reader.nextString()
                    }
                }
                // The bit is cleared only for a non-null result, so "size": null behaves like an
                // absent key and keeps the default; response_format works the same way.
                1 -> _size = sizeAdapter.fromJson(reader)?.also { mask = mask and 2.inv() }
                2 -> _response_format = response_formatAdapter.fromJson(reader)?.also { mask = mask and 4.inv() }
                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        _n = reader.nextInt()
                        mask = mask and 8.inv()
                    }
                }
                4 -> {
                    // Unlike size, user and model clear their bit even when the value is null, so
                    // an explicit null is passed through rather than replaced by a default.
                    _user = userAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    _model = modelAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _exception: StringBuilder? = null
        if (_prompt == null) {_exception = _exception.appendNullableError("prompt")
        }
        
        if (_exception != null) {_exception.append(" (at path ${reader.path})")
            throw JsonDataException(_exception.toString())
        }
        
        // -63 is -1 with bits 2 through 0x20 cleared (62 = 2+4+8+16+32), which means all five keys
        // arrived; size and response_format are then surely non-null, so the assertions hold. For
        // input with only prompt and size, mask is -3 and the reflective branch runs.
        return if (mask == -63) {
            GenerateImage(
                prompt = _prompt!!,
                size = _size!!,
                response_format = _response_format!!,
                n = _n,
                user = _user,
                model = _model
            )
        } else {
            // Synthetic constructor that fills in the defaults selected by the mask
            val localConstructor = defaultConstructor ?: GenerateImage::class.java.getDeclaredConstructor(
                String::class.java,
                Size::class.java,
                ImageResponseFormat::class.java,
                Int::class.javaPrimitiveType,
                User::class.java,
                ModelName::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { defaultConstructor = it }
            // The arguments follow the declared parameter order, then the mask, then null for the
            // DefaultConstructorMarker slot. Reordering GenerateImage's parameters requires
            // matching changes both here and in the getDeclaredConstructor types.
            localConstructor.newInstance(
                _prompt,
                _size,
                _response_format,
                _n,
                _user,
                _model,
                mask,
                null
            )
        }
    }
}
