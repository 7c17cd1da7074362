/*
 * Reads and writes StreamOptions, whose single field include_usage is a nullable boolean. Reading
 * records in a bitmask whether the key appeared. If it did, the normal constructor gets the value
 * that was read. If not, the Kotlin default-argument constructor is found by reflection once,
 * cached, and called so the class's own default applies.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
@Suppress(
    "DEPRECATION",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "REDUNDANT_PROJECTION",
    "RedundantVisibilityModifier",
    "unused"
)
public class KotshiStreamOptionsJsonAdapter :
    NamedJsonAdapter<StreamOptions>("KotshiJsonAdapter(StreamOptions)") {
    private val options: JsonReader.Options = JsonReader.Options.of("include_usage")

    /**
     * Volatile, so a constructor cached by one thread is visible to others; threads that race
     * merely repeat the lookup.
     */
    @Volatile
    private var defaultConstructor: Constructor<StreamOptions>? = null

    public override fun toJson(writer: JsonWriter, `value`: StreamOptions?): Unit {
        if (`value` == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("include_usage").value(value.include_usage)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): StreamOptions? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        var include_usage: Boolean? = null
        // A set bit means the matching parameter takes its default; bit 0 stands for include_usage
        // and starts set.
        var `$mask`: Int = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        include_usage = reader.nextBoolean()
                    }
                    // The bit is cleared even for an explicit JSON null, so {"include_usage":null}
                    // passes null to the constructor instead of using the default.
                    `$mask` = `$mask` and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"include_usage":true} leaves 0xfffffffe and takes this branch; {} keeps every bit set
        // and goes to the reflective path.
        if (`$mask` == 0xfffffffe.toInt()) {
            val result = StreamOptions(
                include_usage = include_usage,
            )
            return result
        }
        var defaultConstructor: Constructor<StreamOptions>? = this.defaultConstructor
        if (defaultConstructor == null) {
            // The parameter list is the field, the int mask and a marker, which is the shape of
            // Kotlin's synthetic default-argument constructor.
            defaultConstructor = StreamOptions::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
            this.defaultConstructor = defaultConstructor
        }
        // With bit 0 still set, the null passed for include_usage is ignored and the declared
        // default is used.
        val result = defaultConstructor.newInstance(
            include_usage,
            `$mask`,
            null,
        )
        return result
    }
}
