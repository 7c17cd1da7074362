/*
 * Converts ThinkingTypes to and from a JSON object with the keys "adaptive" and "enabled", and
 * uses a Moshi adapter for CapabilitySupport on each value. toJson writes both keys in a fixed
 * order. fromJson accepts the keys in any order and records which ones appeared in a bit mask. If
 * both appeared it calls the plain constructor; otherwise it calls the Kotlin default-argument
 * constructor, which it looks up by reflection once and then caches.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@se.ansman.kotshi.InternalKotshiApi
internal class KotshiThinkingTypesJsonAdapter(moshi: Moshi) : se.ansman.kotshi.NamedJsonAdapter<ThinkingTypes>(
    "KotshiJsonAdapter(ThinkingTypes)",
) {
    private val adaptiveAdapter = moshi.adapter<CapabilitySupport>(
        CapabilitySupport::class.java,
        emptySet(),
        "adaptive",
    )

    private val enabledAdapter = moshi.adapter<CapabilitySupport>(
        CapabilitySupport::class.java,
        emptySet(),
        "enabled",
    )

    /**
     * selectName returns a key's index in this list, so this order decides which key takes the 0
     * branch and which takes the 1 branch in fromJson.
     */
    private val options = com.squareup.moshi.JsonReader.Options.of(
        "adaptive",
        "enabled",
    )

    /**
     * The constructor is looked up on first use and cached. Concurrent first calls may each look
     * it up, and each result is equivalent.
     */
    @Volatile
    private var defaultConstructor: Constructor<ThinkingTypes>? = null

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: ThinkingTypes?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("adaptive")
        adaptiveAdapter.toJson(writer, value.adaptive)
        writer.name("enabled")
        enabledAdapter.toJson(writer, value.enabled)
        writer.endObject()
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): ThinkingTypes? {
        if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // All bits start set. Reading a key clears its bit (bit 0 for adaptive, bit 1 for
        // enabled), so a bit still set marks an absent property that should take its default.
        var mask: Int = -1
        var adaptive: CapabilitySupport? = null
        var enabled: CapabilitySupport? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    adaptive = adaptiveAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    enabled = enabledAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields do not
                    // make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 cleared is -4, which means both keys were seen, even if their
        // values were null. For example, if only "enabled" is present the mask is -3, and adaptive
        // gets its default below.
        return if (mask == -4) {
            ThinkingTypes(
                adaptive = adaptive,
                enabled = enabled,
            )
        } else {
            // Some properties were absent; the synthetic constructor applies their defaults
            val localConstructor: Constructor<ThinkingTypes> =
                this.defaultConstructor
                    ?: ThinkingTypes::class.java.getDeclaredConstructor(
                        CapabilitySupport::class.java,
                        CapabilitySupport::class.java,
                        Int::class.javaPrimitiveType,
                        DefaultConstructorMarker::class.java,
                    ).also { this.defaultConstructor = it }
            // The trailing null fills the DefaultConstructorMarker parameter, which only marks
            // this constructor's signature.
            localConstructor.newInstance(
                adaptive,
                enabled,
                mask,
                null,
            )
        }
    }
}
