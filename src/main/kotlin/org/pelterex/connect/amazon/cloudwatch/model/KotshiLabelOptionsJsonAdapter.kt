/*
 * Converts LabelOptions to and from a JSON object with one optional "Timezone" string. Unknown
 * keys are skipped, and the result comes from the plain constructor when the key was present. When
 * it was absent, the result comes from Kotlin's defaults constructor, found by reflection once and
 * cached in a volatile field.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiLabelOptionsJsonAdapter : NamedJsonAdapter<LabelOptions>("KotshiJsonAdapter(LabelOptions)") {
    private val options =
        JsonReader.Options.of("Timezone")

    @OptIn(ExperimentalStdlibApi::class)
    override fun toJson(writer: JsonWriter, value: LabelOptions?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Timezone")
        writer.value(value.timezone)
        writer.endObject()
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): LabelOptions? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var timezone: String? = null
        // Starts as all bits set; bit 0 clears when "Timezone" is read, even if its value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is consumed and kept as null instead of being passed to
                    // nextString, which would throw on a null token.
                    timezone = if(reader.peek() == JsonReader.Token.NULL) { reader.skipValue(); null } else { reader.nextString() }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal to 0xfffffffe only when "Timezone" was present, so an object like {} keeps bit 0
        // set and the class default is used for timezone.
        return if (mask0 == 0xfffffffe.toInt()) {
            LabelOptions(
                timezone = timezone
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.defaultConstructor ?: LabelOptions::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { this.defaultConstructor = it }
            localConstructor.newInstance(
                /* timezone = */ timezone,
                /* mask0 = */ mask0,
                null
            )
        }
    }

    @Volatile
    private var defaultConstructor: Constructor<LabelOptions>? = null
}
