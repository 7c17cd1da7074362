/*
 * Serializes ContextManagementCapability as JSON with a required boolean supported and three
 * optional CapabilitySupport fields, each handled by its own adapter from Moshi. fromJson records
 * which optional fields appeared by clearing bits in an int mask. When all three are present, it
 * calls the primary constructor. Otherwise it calls Kotlin's synthetic defaults constructor
 * through reflection, so the absent fields take their declared defaults. That reflected
 * constructor is looked up lazily and cached in a volatile field that later reads reuse.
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
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiContextManagementCapabilityJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ContextManagementCapability>("KotshiJsonAdapter(ContextManagementCapability)") {
    private val options: JsonReader.Options = JsonReader.Options.of("supported", "clear_tool_uses_20250919", "clear_thinking_20251015", "compact_20260112")

    /**
     * The three adapters share one type but are requested separately, each with its own property
     * name.
     */
    private val clear_tool_uses_20250919Adapter: JsonAdapter<CapabilitySupport> = moshi.adapter<CapabilitySupport>(CapabilitySupport::class.java, emptySet(), "clear_tool_uses_20250919")

    private val clear_thinking_20251015Adapter: JsonAdapter<CapabilitySupport> = moshi.adapter<CapabilitySupport>(CapabilitySupport::class.java, emptySet(), "clear_thinking_20251015")

    private val compact_20260112Adapter: JsonAdapter<CapabilitySupport> = moshi.adapter<CapabilitySupport>(CapabilitySupport::class.java, emptySet(), "compact_20260112")

    override fun toJson(writer: JsonWriter, value: ContextManagementCapability?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("supported")
        // All four keys are written every time, and null capability values are passed to their
        // adapters as they are.
        writer.value(value.supported)
        writer.name("clear_tool_uses_20250919")
        clear_tool_uses_20250919Adapter.toJson(writer, value.clear_tool_uses_20250919)
        writer.name("clear_thinking_20251015")
        clear_thinking_20251015Adapter.toJson(writer, value.clear_thinking_20251015)
        writer.name("compact_20260112")
        compact_20260112Adapter.toJson(writer, value.compact_20260112)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ContextManagementCapability? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Bits left set mark constructor parameters that fall back to their defaults
        var mask0 = -1
        var supported: Boolean = false
        var supportedIsSet = false
        var clear_tool_uses_20250919: CapabilitySupport? = null
        var clear_thinking_20251015: CapabilitySupport? = null
        var compact_20260112: CapabilitySupport? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is skipped and leaves supportedIsSet false, so it is reported
                    // the same way as a missing key.
                    if (reader.peek() == JsonReader.Token.NULL) { reader.skipValue() } else {
                        supported = reader.nextBoolean()
                        supportedIsSet = true
                    }
                }
                1 -> {
                    clear_tool_uses_20250919 = clear_tool_uses_20250919Adapter.fromJson(reader)
                    // Clearing bit 1 marks the first capability as supplied, and bits 2 and 3
                    // below do the same for the next two. A JSON null therefore still counts as
                    // supplied and is passed as null rather than replaced by the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    clear_thinking_20251015 = clear_thinking_20251015Adapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    compact_20260112 = compact_20260112Adapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // Only supported is required here; any of the capability fields may be absent.
        if (!supportedIsSet) errorBuilder = errorBuilder.appendNullableError("supported")
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // With all three capability keys present, mask0 is -1 with bits 1 to 3 cleared, which
        // equals this constant. For example, input with only supported and the first capability
        // leaves mask0 at 0xfffffffd, so the reflective path runs and the other two fields use
        // their defaults.
        return if (mask0 == 0xfffffff1.toInt()) {
            ContextManagementCapability(supported = supported, clear_tool_uses_20250919 =
                    clear_tool_uses_20250919, clear_thinking_20251015 = clear_thinking_20251015,
                    compact_20260112 = compact_20260112)
        } else {
            // The looked-up signature adds an int mask and a DefaultConstructorMarker after the
            // four declared parameters, matching the arguments passed below, where null fills the
            // marker slot.
            val localConstructor: Constructor<ContextManagementCapability> = this.defaultConstructor
                ?: ContextManagementCapability::class.java.getDeclaredConstructor(Boolean::class.java,
                        CapabilitySupport::class.java, CapabilitySupport::class.java,
                        CapabilitySupport::class.java, Int::class.javaPrimitiveType,
                        DefaultConstructorMarker::class.java).also {
                // Concurrent first calls may each do the lookup. The volatile write lets later
                // calls on any thread reuse the stored constructor.
                this.defaultConstructor = it
            }
            localConstructor.newInstance(supported, clear_tool_uses_20250919, clear_thinking_20251015,
                    compact_20260112, mask0, null)
        }
    }

    @Volatile
    private var defaultConstructor: Constructor<ContextManagementCapability>? = null
}
