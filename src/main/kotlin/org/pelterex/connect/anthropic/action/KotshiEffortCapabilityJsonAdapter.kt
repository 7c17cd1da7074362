/*
 * Converts EffortCapability to and from a JSON object with a required boolean "supported" and five
 * optional CapabilitySupport levels, each level passing through its own Moshi adapter. Writing
 * emits all six keys every time, nulls included. Reading collects the fields into locals and
 * records in a bitmask which levels were present. It then calls the full constructor, or, when
 * some levels are absent, calls Kotlin's synthetic defaults constructor through reflection and
 * caches it in constructorRef after the first lookup.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION")
class KotshiEffortCapabilityJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<EffortCapability>("KotshiJsonAdapter(EffortCapability)") {
    private val lowAdapter: JsonAdapter<CapabilitySupport> = moshi.adapter<CapabilitySupport>(CapabilitySupport::class.java, emptySet(), "low")
    private val mediumAdapter: JsonAdapter<CapabilitySupport> = moshi.adapter<CapabilitySupport>(CapabilitySupport::class.java, emptySet(), "medium")
    private val highAdapter: JsonAdapter<CapabilitySupport> = moshi.adapter<CapabilitySupport>(CapabilitySupport::class.java, emptySet(), "high")
    private val xhighAdapter: JsonAdapter<CapabilitySupport> = moshi.adapter<CapabilitySupport>(CapabilitySupport::class.java, emptySet(), "xhigh")
    private val maxAdapter: JsonAdapter<CapabilitySupport> = moshi.adapter<CapabilitySupport>(CapabilitySupport::class.java, emptySet(), "max")
    private val options: JsonReader.Options = JsonReader.Options.of("supported", "low", "medium", "high", "xhigh", "max")
    /**
     * Volatile so that a constructor found by one thread is seen by the others; two threads racing
     * here at worst both look it up.
     */
    @Volatile
    private var constructorRef: Constructor<EffortCapability>? = null

    override fun toJson(writer: JsonWriter, value: EffortCapability?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("supported")
        writer.value(value.supported)
        writer.name("low")
        lowAdapter.toJson(writer, value.low)
        writer.name("medium")
        mediumAdapter.toJson(writer, value.medium)
        writer.name("high")
        highAdapter.toJson(writer, value.high)
        writer.name("xhigh")
        xhighAdapter.toJson(writer, value.xhigh)
        writer.name("max")
        maxAdapter.toJson(writer, value.max)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): EffortCapability? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<EffortCapability>()
        }

        var localSupported = false
        var tempLocalSupportedIsSet = false
        var localLow: CapabilitySupport? = null
        var localMedium: CapabilitySupport? = null
        var localHigh: CapabilitySupport? = null
        var localXhigh: CapabilitySupport? = null
        var localMax: CapabilitySupport? = null
        // Starts with every bit set; bits 1 to 5 stand for low through max, and a bit is cleared
        // once its key is read, while bit 0 for supported is never touched.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for supported is skipped and leaves the set flag false, so it
                // fails the same way as a missing key.
                0 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    localSupported = reader.nextBoolean()
                    tempLocalSupportedIsSet = true
                }
                1 -> {
                    // Whatever the adapter returns, even for a JSON null, is kept and the bit is
                    // cleared, so the constructor then gets that value instead of the declared
                    // default.
                    localLow = lowAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    localMedium = mediumAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    localHigh = highAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    localXhigh = xhighAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    localMax = maxAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var localError: StringBuilder? = null
        if (!tempLocalSupportedIsSet) {
            localError = localError.appendNullableError("supported")
        }
        if (localError != null) {
            localError.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(localError.toString())
        }

        // -63 is -1 with bits 1 to 5 cleared, which means all five levels were present; for
        // example, with only low and max present the mask is -1 & ~2 & ~32 = -35, so the
        // reflective path runs.
        val result: EffortCapability = if (mask == -63) {
            EffortCapability(localSupported, localLow, localMedium, localHigh, localXhigh, localMax)
        } else {
            val _constructor = constructorRef ?: EffortCapability::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType, CapabilitySupport::class.java, CapabilitySupport::class.java, CapabilitySupport::class.java, CapabilitySupport::class.java, CapabilitySupport::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java
            ).also {
                constructorRef = it
            }
            // The synthetic constructor takes the mask and a null marker after the real arguments,
            // and each parameter whose bit is still set gets its declared default.
            _constructor.newInstance(localSupported, localLow, localMedium, localHigh, localXhigh, localMax, mask, null)
        }

        return result
    }
}
