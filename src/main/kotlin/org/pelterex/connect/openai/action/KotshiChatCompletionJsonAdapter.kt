/*
 * Converts ChatCompletion objects to and from JSON objects with Moshi, using one key per
 * constructor property. Writing emits all sixteen keys in a fixed order. Typed fields go through
 * nested adapters that are resolved once in the constructor, and plain numbers and booleans are
 * written directly. Reading matches keys by index against a shared options table and records in a
 * bit mask which parameters were supplied. It rejects input that lacks model or messages. It then
 * calls the constructor directly, or, when any optional field was left out, calls the synthetic
 * defaults constructor through reflection and caches that constructor in a volatile field.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.ModelName
import org.pelterex.connect.openai.TokenId
import org.pelterex.connect.openai.User
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiChatCompletionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ChatCompletion>("KotshiJsonAdapter(ChatCompletion)") {
    /**
     * Each nested adapter is looked up once, when this adapter is built. The last argument is the
     * JSON key, which Moshi uses when it reports a lookup failure.
     */
    private val modelAdapter: JsonAdapter<ModelName> = moshi.adapter(ModelName::class.java, emptySet(), "model")
    private val messagesAdapter: JsonAdapter<List<Message>> = moshi.adapter<List<Message>>(Types.newParameterizedType(List::class.java, Message::class.java), emptySet(), "messages")
    /**
     * Typing stop as Any lets it hold any JSON shape, such as a string, an array or an object.
     * Moshi decodes it into its standard maps, lists, strings, doubles and booleans.
     */
    private val stopAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "stop")
    private val logit_biasAdapter: JsonAdapter<Map<TokenId, Double>?> = moshi.adapter<Map<TokenId, Double>?>(Types.newParameterizedType(Map::class.java, TokenId::class.java, Double::class.javaObjectType), emptySet(), "logit_bias")
    private val userAdapter: JsonAdapter<User?> = moshi.adapter(User::class.java, emptySet(), "user")
    private val response_formatAdapter: JsonAdapter<ResponseFormat?> = moshi.adapter(ResponseFormat::class.java, emptySet(), "response_format")
    private val toolsAdapter: JsonAdapter<List<Tool>?> = moshi.adapter<List<Tool>?>(Types.newParameterizedType(List::class.java, Tool::class.java), emptySet(), "tools")
    private val tool_choiceAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "tool_choice")
    /**
     * The position of each name is the index that selectName returns, so it must match the when
     * branches in fromJson. For example, "n" is index 5 and "parallel_tool_calls" is index 15.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("model", "messages", "max_tokens", "temperature", "top_p", "n", "stop", "presence_penalty", "frequency_penalty", "logit_bias", "user", "stream", "response_format", "tools", "tool_choice", "parallel_tool_calls")

    /**
     * Stays null until the first payload that omits an optional field. Volatile lets other threads
     * see the stored constructor; two threads racing on the first use may each look it up, and
     * either one's result is kept.
     */
    @Volatile
    private var defaultConstructor: Constructor<ChatCompletion>? = null

    override fun toJson(writer: JsonWriter, value: ChatCompletion?) {
        // A null ChatCompletion becomes a JSON null rather than an empty object.
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("model")
        modelAdapter.toJson(writer, value.model)
        writer.name("messages")
        messagesAdapter.toJson(writer, value.messages)
        // For a null max_tokens, writer.value writes a null value. Whether the key survives in the
        // output then depends on the writer's serializeNulls setting, and the same holds for every
        // nullable field below.
        writer.name("max_tokens")
        writer.value(value.max_tokens)
        writer.name("temperature")
        writer.value(value.temperature)
        writer.name("top_p")
        writer.value(value.top_p)
        writer.name("n")
        writer.value(value.n)
        writer.name("stop")
        stopAdapter.toJson(writer, value.stop)
        writer.name("presence_penalty")
        writer.value(value.presence_penalty)
        writer.name("frequency_penalty")
        writer.value(value.frequency_penalty)
        writer.name("logit_bias")
        logit_biasAdapter.toJson(writer, value.logit_bias)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("stream")
        writer.value(value.stream)
        writer.name("response_format")
        response_formatAdapter.toJson(writer, value.response_format)
        writer.name("tools")
        toolsAdapter.toJson(writer, value.tools)
        writer.name("tool_choice")
        tool_choiceAdapter.toJson(writer, value.tool_choice)
        writer.name("parallel_tool_calls")
        writer.value(value.parallel_tool_calls)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ChatCompletion? {
        // A JSON null yields a null result instead of a JsonDataException.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var model: ModelName? = null
        var messages: List<Message>? = null
        var max_tokens: Int? = null
        // These zeros are only placeholders. If the key is absent, its mask bit stays set and the
        // constructor's own default replaces the placeholder.
        var temperature: Double = 0.0
        var top_p: Double = 0.0
        var n: Int = 0
        var stop: Any? = null
        var presence_penalty: Double = 0.0
        var frequency_penalty: Double = 0.0
        var logit_bias: Map<TokenId, Double>? = null
        var user: User? = null
        var stream: Boolean = false
        var response_format: ResponseFormat? = null
        var tools: List<Tool>? = null
        var tool_choice: Any? = null
        var parallel_tool_calls: Boolean? = null
        // A set bit in mask0 means the matching constructor parameter keeps its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index in options, or -1 when the key is not listed.
            when (reader.selectName(options)) {
                0 -> model = modelAdapter.fromJson(reader)
                1 -> messages = messagesAdapter.fromJson(reader)
                2 -> {
                    // max_tokens is nullable, so an explicit null counts as supplied.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        max_tokens = reader.nextInt()
                    }
                    // 0xfffffffb is every bit except bit 2 (value 4), so this marks parameter 2 as
                    // given. A null value is passed explicitly instead of the default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // temperature cannot be null, so a JSON null is skipped without clearing bit
                    // 3. The constructor default then applies, exactly as if the key were missing.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        temperature = reader.nextDouble()
                        mask0 = mask0 and 0xfffffff7.toInt()
                    }
                }
                4 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        top_p = reader.nextDouble()
                        mask0 = mask0 and 0xffffffef.toInt()
                    }
                }
                5 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        n = reader.nextInt()
                        mask0 = mask0 and 0xffffffdf.toInt()
                    }
                }
                6 -> {
                    // A nested adapter may return null; the bit is cleared anyway, so that null
                    // reaches the constructor instead of the default.
                    stop = stopAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        presence_penalty = reader.nextDouble()
                        mask0 = mask0 and 0xffffff7f.toInt()
                    }
                }
                8 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        frequency_penalty = reader.nextDouble()
                        mask0 = mask0 and 0xfffffeff.toInt()
                    }
                }
                9 -> {
                    logit_bias = logit_biasAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    user = userAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        stream = reader.nextBoolean()
                        mask0 = mask0 and 0xfffff7ff.toInt()
                    }
                }
                12 -> {
                    response_format = response_formatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    tools = toolsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    tool_choice = tool_choiceAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        // Like max_tokens, this field is nullable, so bit 15 is cleared below even
                        // when the value is null.
                        parallel_tool_calls = reader.nextBoolean()
                    }
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                -1 -> {
                    // On -1 the name has not been consumed yet, so the name and then its value are
                    // both skipped. This ignores unknown keys instead of failing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var missingProperty: StringBuilder? = null
        // model is null here whether the key was missing or explicitly null. Both required fields
        // are collected before anything is thrown, so one error reports every problem.
        if (model == null) {
            missingProperty = missingProperty.appendNullableError("model")
        }
        if (messages == null) {
            missingProperty = missingProperty.appendNullableError("messages")
        }
        if (missingProperty != null) {
            // reader.path points at the object that was just closed, which locates the bad record
            // inside a larger document.
            missingProperty.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(missingProperty.toString())
        }
        // These assertions cannot fail, because the block above throws whenever either value is
        // null.
        val trueModel = model!!
        val trueMessages = messages!!
        // 0xffff0003 means bits 2 through 15 were all cleared, so every optional key was supplied.
        // Bits 0, 1 and 16 to 31 are never touched. For example, a body with only model, messages
        // and temperature leaves the mask at 0xfffffff7 and takes the reflective branch.
        return if (mask0 == 0xffff0003.toInt()) {
            ChatCompletion(
                model = trueModel,
                messages = trueMessages,
                max_tokens = max_tokens,
                temperature = temperature,
                top_p = top_p,
                n = n,
                stop = stop,
                presence_penalty = presence_penalty,
                frequency_penalty = frequency_penalty,
                logit_bias = logit_bias,
                user = user,
                stream = stream,
                response_format = response_format,
                tools = tools,
                tool_choice = tool_choice,
                parallel_tool_calls = parallel_tool_calls
            )
        } else {
            // The parameter types must mirror ChatCompletion's constructor order. Nullable
            // max_tokens and parallel_tool_calls use boxed Integer and Boolean. The list ends with
            // an Int mask and a DefaultConstructorMarker, which is the shape Kotlin gives its
            // synthetic defaults constructor.
            val localConstructor = this.defaultConstructor ?: ChatCompletion::class.java.getDeclaredConstructor(
                ModelName::class.java,
                List::class.java,
                java.lang.Integer::class.javaObjectType,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Any::class.java,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Map::class.java,
                User::class.java,
                Boolean::class.javaPrimitiveType,
                ResponseFormat::class.java,
                List::class.java,
                Any::class.java,
                java.lang.Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { this.defaultConstructor = it }
            // The synthetic constructor substitutes the declared default for each parameter whose
            // mask bit is set and ignores the placeholder passed at that position. The trailing
            // marker argument is always null.
            localConstructor.newInstance(
                trueModel,
                trueMessages,
                max_tokens,
                temperature,
                top_p,
                n,
                stop,
                presence_penalty,
                frequency_penalty,
                logit_bias,
                user,
                stream,
                response_format,
                tools,
                tool_choice,
                parallel_tool_calls,
                mask0,
                null
            )
        }
    }
}
