/*
 * Converts ToolConfig to and from a JSON object with a required string "name" and two optional
 * booleans, "enabled" and "defer_loading". Every value is read and written directly on the reader
 * or writer, so no Moshi instance or nested adapter is needed. fromJson throws JsonDataException
 * when name is missing or null. A bit mask records which of the two booleans appeared, and it
 * decides between the plain constructor and the cached default-argument constructor.
 */
package org.pelterex.connect.anthropic.action

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.KotshiUtils.appendNullableError

@se.ansman.kotshi.InternalKotshiApi
internal class KotshiToolConfigJsonAdapter : se.ansman.kotshi.NamedJsonAdapter<ToolConfig>(
    "KotshiJsonAdapter(ToolConfig)",
) {
    /**
     * The index of each name here fixes its branch number in fromJson.
     */
    private val options = com.squareup.moshi.JsonReader.Options.of(
        "name",
        "enabled",
        "defer_loading",
    )

    @Volatile
    private var defaultConstructor: Constructor<ToolConfig>? = null

    /**
     * All three keys are always written. writer.value accepts the nullable booleans as they are.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: ToolConfig?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("name")
        writer.value(value.name)
        writer.name("enabled")
        writer.value(value.enabled)
        writer.name("defer_loading")
        writer.value(value.defer_loading)
        writer.endObject()
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): ToolConfig? {
        if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Bit 1 tracks enabled and bit 2 tracks defer_loading. Bit 0 is left set because name is
        // required and has no default here.
        var mask: Int = -1
        var name: String? = null
        var enabled: Boolean? = null
        var defer_loading: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for name is skipped, so name stays null and is rejected after the
                // loop.
                0 -> if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    name = reader.nextString()
                }

                1 -> {
                    // An explicit null clears the bit the same as a real value, so the object gets
                    // null instead of the default.
                    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        enabled = reader.nextBoolean()
                    }
                    mask = mask and 2.inv()
                }

                2 -> {
                    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        defer_loading = reader.nextBoolean()
                    }
                    mask = mask and 4.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var missingProperty: StringBuilder? = null
        // name is checked only after all keys are read, so its position in the input does not
        // matter.
        if (name == null) {
            missingProperty = missingProperty.appendNullableError("name",
            )
        }
        if (missingProperty != null) {
            missingProperty.append(" (at path ").append(reader.path).append(')')
            throw com.squareup.moshi.JsonDataException(missingProperty.toString())
        }
        // -1 with bits 1 and 2 cleared is -7. For example, {"name":"x","enabled":true} leaves -3,
        // so defer_loading takes its default below.
        return if (mask == -7) {
            ToolConfig(
                name = name!!,
                enabled = enabled,
                defer_loading = defer_loading,
            )
        } else {
            // Some properties were absent; the synthetic constructor applies their defaults
            val localConstructor: Constructor<ToolConfig> =
                this.defaultConstructor
                    ?: ToolConfig::class.java.getDeclaredConstructor(
                        String::class.java,
                        Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        DefaultConstructorMarker::class.java,
                    ).also { this.defaultConstructor = it }
            // name has already passed the null check above. The trailing null fills the
            // DefaultConstructorMarker parameter.
            localConstructor.newInstance(
                name,
                enabled,
                defer_loading,
                mask,
                null,
            )
        }
    }
}
