/*
 * Converts ChatCompletion objects to and from JSON objects with fifteen fixed keys. It uses
 * adapters from the supplied Moshi for structured fields and direct reader and writer calls for
 * numbers and booleans. Writing emits every key in a fixed order. Reading fills local variables
 * and records in a bit mask which optional parameters were actually read. It rejects input lacking
 * model or messages, then calls the constructor directly when every optional key was read, or
 * otherwise goes through a cached reflective constructor so Kotlin applies the declared defaults
 * to the rest.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.ai.model.ModelName
import org.pelterex.ai.model.Temperature
import org.pelterex.connect.azure.User
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
@Suppress("ClassName", "DEPRECATION", "RedundantVisibilityModifier")
public class KotshiChatCompletionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ChatCompletion>("KotshiJsonAdapter(ChatCompletion)") {
    private val modelAdapter: JsonAdapter<ModelName> = moshi.adapter(ModelName::class.java, emptySet(), "model")
    private val messagesAdapter: JsonAdapter<List<Message>> = moshi.adapter(Types.newParameterizedType(List::class.java, Message::class.java), emptySet(), "messages")
    private val temperatureAdapter: JsonAdapter<Temperature> = moshi.adapter(Temperature::class.java, emptySet(), "temperature")
    private val stopAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "stop")
    private val userAdapter: JsonAdapter<User?> = moshi.adapter(User::class.java, emptySet(), "user")
    private val response_formatAdapter: JsonAdapter<ResponseFormat?> = moshi.adapter(ResponseFormat::class.java, emptySet(), "response_format")
    private val toolsAdapter: JsonAdapter<List<Tool>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Tool::class.java), emptySet(), "tools")
    /**
     * Asking for Any gives Moshi's generic object adapter, so tool_choice can hold a string, map,
     * list, number or boolean as it appeared in the JSON.
     */
    private val tool_choiceAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "tool_choice")
    /**
     * The boxed Integer class is used rather than the primitive so this adapter can produce null
     * for n.
     */
    private val nAdapter: JsonAdapter<Int?> = moshi.adapter(Integer::class.java, emptySet(), "n")
    /**
     * Order matters: selectName returns the index in this list, the when branches in fromJson
     * match on it, and each optional parameter's mask bit is 1 shl index (max_tokens at 2 is 0x4,
     * n at 14 is 0x4000), so reordering here alone breaks reading.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("model", "messages", "max_tokens", "temperature", "top_p", "seed", "stop", "presence_penalty", "frequency_penalty", "user", "stream", "response_format", "tools", "tool_choice", "n")

    /**
     * Caches the default-argument constructor after its first lookup; volatile makes a stored
     * value visible to other threads, and concurrent first calls at worst repeat the same lookup.
     */
    @Volatile
    private var defaultConstructor: Constructor<ChatCompletion>? = null

    public override fun toJson(writer: JsonWriter, value_: ChatCompletion?): Unit {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("model")
        modelAdapter.toJson(writer, value_.model)
        writer.name("messages")
        messagesAdapter.toJson(writer, value_.messages)
        writer.name("max_tokens").value(value_.max_tokens)
        writer.name("temperature")
        temperatureAdapter.toJson(writer, value_.temperature)
        writer.name("top_p").value(value_.top_p)
        // The cast makes the non-null Int seed resolve to the Number overload of JsonWriter.value.
        writer.name("seed").value(value_.seed as Number)
        writer.name("stop")
        stopAdapter.toJson(writer, value_.stop)
        writer.name("presence_penalty").value(value_.presence_penalty)
        writer.name("frequency_penalty").value(value_.frequency_penalty)
        writer.name("user")
        userAdapter.toJson(writer, value_.user)
        writer.name("stream").value(value_.stream)
        writer.name("response_format")
        response_formatAdapter.toJson(writer, value_.response_format)
        writer.name("tools")
        toolsAdapter.toJson(writer, value_.tools)
        writer.name("tool_choice")
        tool_choiceAdapter.toJson(writer, value_.tool_choice)
        writer.name("n")
        nAdapter.toJson(writer, value_.n)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): ChatCompletion? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // a set bit means the parameter was not read and takes its default value
        var _mask0 = 0.inv()
        // Primitive locals start at placeholder values that reach the reflective constructor only
        // with their bit still set, where the default replaces them.
        var model: ModelName? = null
        var messages: List<Message>? = null
        var max_tokens: Int? = null
        var temperature: Temperature? = null
        var top_p = 0.0
        var seed: Int = 0
        var stop: List<String>? = null
        var presence_penalty = 0.0
        var frequency_penalty = 0.0
        var user: User? = null
        var stream = false
        var response_format: ResponseFormat? = null
        var tools: List<Tool>? = null
        var tool_choice: Any? = null
        var n: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options give -1 and are skipped with their value, so unknown fields are
            // ignored.
            when (reader.selectName(options)) {
                0 -> model = modelAdapter.fromJson(reader)
                1 -> messages = messagesAdapter.fromJson(reader)
                // max_tokens clears its bit even for a JSON null, so an explicit null is passed as
                // null instead of the default; top_p, seed, the penalties and stream below skip a
                // null and keep their defaults.
                2 -> { max_tokens = if (reader.peek() != JsonReader.Token.NULL) { reader.nextInt() } else { reader.skipValue();null } ;_mask0 = _mask0 and 0x4.inv() }
                3 -> {
                    // The bit is cleared only when the adapter returns non-null, which is what
                    // lets the direct constructor call use temperature!!.
                    temperature = temperatureAdapter.fromJson(reader)?.also { _mask0 = _mask0 and 0x8.inv() }
                }
                4 -> { if (reader.peek() != JsonReader.Token.NULL) { top_p = reader.nextDouble();_mask0 = _mask0 and 0x10.inv() } else { reader.skipValue() } }
                5 -> { if (reader.peek() != JsonReader.Token.NULL) { seed = reader.nextInt();_mask0 = _mask0 and 0x20.inv() } else { reader.skipValue() } }
                // Like user, response_format, tools, tool_choice and n, stop clears its bit
                // whatever the adapter returns, so a JSON null overrides the default with null.
                6 -> { stop = stopAdapter.fromJson(reader);_mask0 = _mask0 and 0x40.inv() }
                7 -> { if (reader.peek() != JsonReader.Token.NULL) { presence_penalty = reader.nextDouble();_mask0 = _mask0 and 0x80.inv() } else { reader.skipValue() } }
                8 -> { if (reader.peek() != JsonReader.Token.NULL) { frequency_penalty = reader.nextDouble();_mask0 = _mask0 and 0x100.inv() } else { reader.skipValue() } }
                9 -> { user = userAdapter.fromJson(reader);_mask0 = _mask0 and 0x200.inv() }
                10 -> { if (reader.peek() != JsonReader.Token.NULL) { stream = reader.nextBoolean();_mask0 = _mask0 and 0x400.inv() } else { reader.skipValue() } }
                11 -> { response_format = response_formatAdapter.fromJson(reader);_mask0 = _mask0 and 0x800.inv() }
                12 -> { tools = toolsAdapter.fromJson(reader);_mask0 = _mask0 and 0x1000.inv() }
                13 -> { tool_choice = tool_choiceAdapter.fromJson(reader);_mask0 = _mask0 and 0x2000.inv() }
                14 -> { n = nAdapter.fromJson(reader);_mask0 = _mask0 and 0x4000.inv() }
                -1 -> { reader.skipName();reader.skipValue() }
            }
        }
        reader.endObject()
        // The required fields are checked only after the whole object is consumed, so both names
        // are reported in one JsonDataException; for example {"max_tokens":5} names both model and
        // messages.
        var errorBuilder: StringBuilder? = null
        if (model == null) {
            errorBuilder = errorBuilder.appendNullableError("model")
        }
        if (messages == null) {
            errorBuilder = errorBuilder.appendNullableError("messages")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // -0x7FFD is the inverse of 0x7FFC, meaning every bit from 0x4 to 0x4000 was cleared,
        // since bits 0x1 and 0x2 for model and messages are never cleared. For example, a body
        // without "n" leaves 0x4000 set, giving -0x3FFD and taking the reflective path.
        if (_mask0 == -0x7FFD) {
            return ChatCompletion(
                model = model!!,
                messages = messages!!,
                max_tokens = max_tokens,
                temperature = temperature!!,
                top_p = top_p,
                seed = seed,
                stop = stop,
                presence_penalty = presence_penalty,
                frequency_penalty = frequency_penalty,
                user = user,
                stream = stream,
                response_format = response_format,
                tools = tools,
                tool_choice = tool_choice,
                n = n
            )
        } else {
            // Looks up Kotlin's synthetic default-argument constructor: the fifteen parameter
            // types, then an int mask and a DefaultConstructorMarker. Boxed Integer stands for
            // nullable Ints and javaPrimitiveType for non-null primitives, and the list must match
            // ChatCompletion's parameters exactly or getDeclaredConstructor throws
            // NoSuchMethodException.
            val localConstructor: Constructor<ChatCompletion> = this.defaultConstructor
                    ?: ChatCompletion::class.java.getDeclaredConstructor(ModelName::class.java, List::class.java, Integer::class.java, Temperature::class.java, Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, User::class.java, Boolean::class.javaPrimitiveType, ResponseFormat::class.java, List::class.java, Any::class.java, Integer::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
            // The mask is passed after the arguments so every parameter whose bit is still set
            // takes its default, and the marker argument is null.
            return localConstructor.newInstance(model, messages, max_tokens, temperature, top_p, seed, stop, presence_penalty, frequency_penalty, user, stream, response_format, tools, tool_choice, n, _mask0, null)
        }
    }
}
