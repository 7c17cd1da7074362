/*
 * Converts ChoiceDetail to and from a JSON object with the keys role, content and tool_calls,
 * where role maps to the property r. Writing emits all three keys. Reading records in a bit mask
 * whether content and tool_calls were present and calls the constructor directly if both were,
 * otherwise through a cached reflective default-argument constructor so absent ones take their
 * declared defaults. No key is checked as required here.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.ai.model.Role
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
@Suppress("ClassName", "DEPRECATION", "RedundantVisibilityModifier")
public class KotshiChoiceDetailJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ChoiceDetail>("KotshiJsonAdapter(ChoiceDetail)") {
    private val rAdapter: JsonAdapter<Role> = moshi.adapter(Role::class.java, emptySet(), "r")
    private val tool_callsAdapter: JsonAdapter<List<ToolCall>> = moshi.adapter(Types.newParameterizedType(List::class.java, ToolCall::class.java), emptySet(), "tool_calls")
    /**
     * The when branches in fromJson depend on this order, and the mask bits follow it: content at
     * index 1 is 0x2 and tool_calls at index 2 is 0x4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("role", "content", "tool_calls")

    /**
     * Holds the default-argument constructor once looked up; concurrent first calls may each do
     * the same lookup.
     */
    @Volatile
    private var defaultConstructor: Constructor<ChoiceDetail>? = null

    public override fun toJson(writer: JsonWriter, value_: ChoiceDetail?): Unit {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("role")
        rAdapter.toJson(writer, value_.r)
        writer.name("content").value(value_.content)
        writer.name("tool_calls")
        tool_callsAdapter.toJson(writer, value_.tool_calls)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): ChoiceDetail? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // a set bit means the parameter was not read and takes its default value
        var _mask0 = 0.inv()
        var r: Role? = null
        var content: String? = null
        var tool_calls: List<ToolCall>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // role clears no mask bit, so r is passed exactly as read, or null when the key is
                // absent.
                0 -> r = rAdapter.fromJson(reader)
                1 -> {
                    // An explicit JSON null still clears the content bit below, so null is passed
                    // instead of the default, unlike a missing key.
                    content = if (reader.peek() != JsonReader.Token.NULL) {
                        reader.nextString()
                    } else {
                        reader.skipValue()
                        null
                    }
                    _mask0 = _mask0 and 0x2.inv()
                }
                2 -> {
                    tool_calls = tool_callsAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -0x7 is the inverse of 0x6, so the direct call happens only when both content and
        // tool_calls were read; a body with only role and content leaves 0x4 set, giving -0x5, and
        // uses the reflective constructor.
        @Suppress("RedundantExplicitType", "LocalVariableName")
        val _result: ChoiceDetail = if (_mask0 == -0x7) {
            ChoiceDetail(
            r = r,
            content = content,
            tool_calls = tool_calls
        )
        } else {
            // The parameter types Role, String and List, then the int mask and
            // DefaultConstructorMarker, must match ChoiceDetail's synthetic constructor or the
            // lookup throws NoSuchMethodException.
            val localConstructor: Constructor<ChoiceDetail> = this.defaultConstructor
                    ?: ChoiceDetail::class.java.getDeclaredConstructor(Role::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
            localConstructor.newInstance(r, content, tool_calls, _mask0, null)
        }
        return _result
    }
}
