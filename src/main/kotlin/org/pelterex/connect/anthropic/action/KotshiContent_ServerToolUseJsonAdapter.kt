/*
 * Converts a server-tool-use content block to and from a JSON object with Moshi. On write, it
 * emits a fixed "type" discriminator and then every property, passing the nested values to the
 * adapters held in the fields. On read, it collects the known keys in any order, skips unknown
 * keys, and fails if id, name or input is absent. A bitmask records whether cache_control was
 * seen. When it was absent, the object is built through Kotlin's default-argument constructor,
 * found by reflection and cached, so the declared default applies.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiContent_ServerToolUseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Content.ServerToolUse>("KotshiJsonAdapter(Content.ServerToolUse)") {
    /**
     * Delegate adapters are resolved once from the Moshi instance passed in and are reused on
     * every call.
     */
    private val idAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.anthropic.ToolUseId> = moshi.adapter(org.pelterex.connect.anthropic.ToolUseId::class.java, kotlin.collections.emptySet(), "id")
    private val nameAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.ai.model.ToolName> = moshi.adapter(org.pelterex.ai.model.ToolName::class.java, kotlin.collections.emptySet(), "name")
    private val inputAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.Map<kotlin.String, kotlin.Any?>> = moshi.adapter(com.squareup.moshi.Types.newParameterizedType(kotlin.collections.Map::class.java, kotlin.String::class.java, kotlin.Any::class.java), kotlin.collections.emptySet(), "input")
    private val cache_controlAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.anthropic.action.CacheControl?> = moshi.adapter(CacheControl::class.java, kotlin.collections.emptySet(), "cache_control")

    /**
     * Key indexes are 0 to 4 in this order, and the when branches in fromJson depend on them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "input", "cache_control", "type")

    /**
     * This is filled lazily on the first read that lacks cache_control. Concurrent first reads may
     * each look the constructor up, and either result is the same constructor.
     */
    @Volatile
    private var defaultConstructor: Constructor<Content.ServerToolUse>? = null

    override fun toJson(writer: JsonWriter, value_: Content.ServerToolUse?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        // The discriminator is written first and always has this fixed value, whatever the object
        // holds.
        writer.name("type")
        writer.value("server_tool_use")
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("input")
        inputAdapter.toJson(writer, value_.input)
        writer.name("cache_control")
        cache_controlAdapter.toJson(writer, value_.cache_control)
        writer.endObject()
    }

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader): Content.ServerToolUse? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Content.ServerToolUse>()
        }

        var id: org.pelterex.connect.anthropic.ToolUseId? = null
        var name: org.pelterex.ai.model.ToolName? = null
        var input: kotlin.collections.Map<kotlin.String, kotlin.Any?>? = null
        var cache_control: org.pelterex.connect.anthropic.action.CacheControl? = null
        // Every bit starts set, which means "use the default". Only bit 3, for the fourth
        // constructor parameter cache_control, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here leaves id null, so it is reported as missing below.
                    id = idAdapter.fromJson(reader)
                }
                1 -> {
                    name = nameAdapter.fromJson(reader)
                }
                2 -> {
                    input = inputAdapter.fromJson(reader)
                }
                3 -> {
                    cache_control = cache_controlAdapter.fromJson(reader)
                    // For example, -1 and not 8 gives -9, which marks cache_control as supplied.
                    mask0 = mask0 and 0x8.inv()
                }

                // The discriminator value is consumed and discarded and is not checked against
                // "server_tool_use".
                4 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The check runs after the whole object has been read, so one exception lists every
        // missing required name, in declaration order.
        if (id === null || name === null || input === null) {
            var localBuilder: kotlin.text.StringBuilder? = null
            if (id === null) { 
                localBuilder = localBuilder.appendNullableError("id")
            }
            if (name === null) { 
                localBuilder = localBuilder.appendNullableError("name")
            }
            if (input === null) { 
                localBuilder = localBuilder.appendNullableError("input")
            }
            // The !! cannot fail, because the enclosing condition guarantees that at least one
            // name was appended.
            localBuilder!!.append(" (at path ${reader.path})")
            throw JsonDataException(localBuilder.toString())
        }
        // -9 means cache_control was present, so the plain constructor gets every value. Any other
        // mask (here only -1) means the key was missing.
        val localResult = if (mask0 == -9) {
            Content.ServerToolUse(
                id = id,
                name = name,
                input = input,
                cache_control = cache_control
            )
        } else {
            // The synthetic constructor takes the four properties, the mask and a trailing marker
            // that is always null. Mask bit 3 makes it use cache_control's default instead of the
            // null passed in.
            val localConstructor = defaultConstructor ?: Content.ServerToolUse::class.java.getDeclaredConstructor(org.pelterex.connect.anthropic.ToolUseId::class.java, org.pelterex.ai.model.ToolName::class.java, kotlin.collections.Map::class.java, org.pelterex.connect.anthropic.action.CacheControl::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
            localConstructor.newInstance(
                id, 
                name, 
                input, 
                cache_control, 
                mask0, 
                null
            )

        }
        return localResult
    }
}
