/*
 * Converts Deserializer to and from a JSON object whose two optional keys each hold a nested SerDe
 * object, converted by adapters from the given Moshi. fromJson clears one mask bit per key it
 * finds. When both keys are present it uses the primary constructor. Otherwise it uses the cached
 * synthetic default-argument constructor so that absent keys take their declared defaults.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
@Suppress(
    "RedundantVisibilityModifier",
    "RedundantUnitReturnType",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "REDUNDANT_PROJECTION",
    "DEPRECATION"
)
public class KotshiDeserializerJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<Deserializer>("KotshiJsonAdapter(Deserializer)") {
    private val nullableHiveJsonSerDeAdapter: JsonAdapter<HiveJsonSerDe?> =
        moshi.adapter(HiveJsonSerDe::class.java, emptySet(), "HiveJsonSerDe")

    private val nullableOpenXJsonSerDeAdapter: JsonAdapter<OpenXJsonSerDe?> =
        moshi.adapter(OpenXJsonSerDe::class.java, emptySet(), "OpenXJsonSerDe")

    /**
     * HiveJsonSerDe is index 0 and bit 0x1, and OpenXJsonSerDe is index 1 and bit 0x2. Reordering
     * this list breaks that mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "HiveJsonSerDe",
        "OpenXJsonSerDe"
    )

    @Volatile
    private var defaultConstructor: Constructor<Deserializer>? = null

    /**
     * Both names are always written, in the same order, whatever their values.
     */
    override fun toJson(writer: JsonWriter, value: Deserializer?): Unit = value.let { it ->
        if (it == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("HiveJsonSerDe")
            nullableHiveJsonSerDeAdapter.toJson(writer, it.hiveJsonSerDe)
            writer.name("OpenXJsonSerDe")
            nullableOpenXJsonSerDeAdapter.toJson(writer, it.openXJsonSerDe)
            writer.endObject()
        }
    }


    override fun fromJson(reader: JsonReader): Deserializer? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // The mask starts at -1, so every key counts as missing until it is read.
        var bitmask = -1
        var hiveJsonSerDe: HiveJsonSerDe? = null
        var openXJsonSerDe: OpenXJsonSerDe? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The bit is cleared even if the value is null, so an explicit null overrides
                    // the default.
                    hiveJsonSerDe = nullableHiveJsonSerDeAdapter.fromJson(reader)
                    bitmask = bitmask and 0x1.inv()
                }
                1 -> {
                    openXJsonSerDe = nullableOpenXJsonSerDeAdapter.fromJson(reader)
                    bitmask = bitmask and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // ~0x3 means both keys were present.
        return if (bitmask == 0x3.inv()) {
            @Suppress("UNCHECKED_CAST")
            Deserializer(
                hiveJsonSerDe,
                openXJsonSerDe
            )
        } else {
            // For example, input with only HiveJsonSerDe leaves the mask at ~0x1. Bit 0x2 stays
            // set, so openXJsonSerDe receives its declared default.
            val localConstructor = this.defaultConstructor ?: Deserializer::class.java.getDeclaredConstructor(
                HiveJsonSerDe::class.java,
                OpenXJsonSerDe::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            )
                .also { this.defaultConstructor = it }
            localConstructor.newInstance(
                hiveJsonSerDe,
                openXJsonSerDe,
                bitmask,
                null
            )
        }
    }
}
