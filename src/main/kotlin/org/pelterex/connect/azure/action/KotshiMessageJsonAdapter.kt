/*
 * Converts Message to and from a JSON object with the keys "role", "content", "name" and
 * "tool_calls". Each value goes through its own Moshi adapter, and the lists are requested as
 * parameterized List types. fromJson collects the keys in any order and throws if "role" is null
 * or missing. A mask in mask0 records which of "name" and "tool_calls" appeared. When both
 * appeared, the primary constructor is used. Otherwise a defaults constructor is looked up once
 * through reflection, stored in defaultConstructor, and called with the mask.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.Role
import org.pelterex.connect.azure.User
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiMessageJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Message>("KotshiJsonAdapter(Message)") {
    private val roleAdapter: JsonAdapter<Role> = moshi.adapter(`Role`::class.java, emptySet(), "role")
    /**
     * Types.newParameterizedType builds List<MessageContent>, so each element goes through the
     * MessageContent adapter Moshi resolves.
     */
    private val contentAdapter: JsonAdapter<List<MessageContent>> = moshi.adapter(Types.newParameterizedType(List::class.java, `MessageContent`::class.java), emptySet(), "content")
    private val nameAdapter: JsonAdapter<User> = moshi.adapter(`User`::class.java, emptySet(), "name")
    private val tool_callsAdapter: JsonAdapter<List<ToolCall>> = moshi.adapter(Types.newParameterizedType(List::class.java, `ToolCall`::class.java), emptySet(), "tool_calls")
    
    /**
     * The indices 0 to 3 match the branches in fromJson; reordering these names would send values
     * to the wrong variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("role", "content", "name", "tool_calls")
    
    @Volatile
    private var defaultConstructor: Constructor<Message>? = null

    override fun toJson(writer: JsonWriter, value: Message?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        
        writer.beginObject()
        writer.name("role")
        roleAdapter.toJson(writer, value.`role`)
        writer.name("content")
        contentAdapter.toJson(writer, value.`content`)
        writer.name("name")
        nameAdapter.toJson(writer, value.`name`)
        writer.name("tool_calls")
        tool_callsAdapter.toJson(writer, value.`tool_calls`)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Message? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Message>()
        }
        // A cleared bit marks an optional property that was present, for the synthetic defaults constructor
        var mask0 = -1
        var `role`: Role? = null
        var `content`: List<MessageContent>? = null
        var `name`: User? = null
        var `tool_calls`: List<ToolCall>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> `role` = roleAdapter.fromJson(reader)
                // "content" clears no bit, so when the key is absent it simply stays null.
                1 -> `content` = contentAdapter.fromJson(reader)
                2 -> {
                    `name` = nameAdapter.fromJson(reader)
                    // The bit is cleared whenever the key appears, even with a null value, so a
                    // present null does not fall back to a default.
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    `tool_calls` = tool_callsAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Keys outside the four known names are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var missingProperty: StringBuilder? = null
        // Only "role" is checked; every other property may end up null.
        if (`role` == null) {
            missingProperty = missingProperty.appendNullableError("role")
        }
        if (missingProperty != null) {
            missingProperty.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(missingProperty.toString())
        }

        // -13 is -1 with bits 4 and 8 cleared. For example, a message with only "role" and
        // "content" leaves mask0 at -1, so it takes the reflective path and both optional
        // properties get their defaults.
        return if (mask0 == -13) {
            Message(
                `role` = `role`!!,
                `content` = `content`,
                `name` = `name`,
                `tool_calls` = `tool_calls`
            )
        } else {
            var localConstructor = defaultConstructor
            if (localConstructor == null) {
                // List::class.java appears twice because generic element types are erased in the
                // constructor signature.
                localConstructor = Message::class.java.getDeclaredConstructor(
                    `Role`::class.java, 
                    List::class.java, 
                    `User`::class.java, 
                    List::class.java, 
                    java.lang.Integer.TYPE,
                    DefaultConstructorMarker::class.java
                )
                defaultConstructor = localConstructor
            }
            // The mask goes in the int slot and null goes in the marker slot; set bits select
            // default values.
            localConstructor!!.newInstance(
                `role`,
                `content`,
                `name`,
                `tool_calls`,
                mask0,
                null
            )
        }
    }
}
