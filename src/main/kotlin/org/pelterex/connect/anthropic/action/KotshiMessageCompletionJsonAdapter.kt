/*
 * Converts MessageCompletion objects to and from JSON objects for Moshi. Structured fields go
 * through Moshi adapters that are looked up once in the constructor, while top_k, top_p and stream
 * are read and written directly. toJson writes all eighteen keys in a fixed order. fromJson
 * accepts keys in any order, skips unknown ones, and rejects input that lacks model, messages or
 * max_tokens, or has no non-null stream. While reading, fromJson clears one bit of an int mask for
 * each defaulted parameter it sees, and that mask decides whether the public constructor or the
 * reflective defaults constructor builds the result, so Kotlin defaults fill in absent fields.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.MaxTokens
import org.pelterex.ai.model.ModelName
import org.pelterex.ai.model.Temperature
import org.pelterex.connect.anthropic.Thinking
import org.pelterex.connect.anthropic.ToolChoice
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * Every delegate lookup runs once, in the constructor, so one instance of this adapter belongs to
 * one Moshi instance and is reused for every call.
 */
@InternalKotshiApi
class KotshiMessageCompletionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<MessageCompletion>("KotshiJsonAdapter(MessageCompletion)") {
    /**
     * The third argument names the JSON field, which Moshi uses when it reports that no adapter
     * could be found for that field's type.
     */
    private val modelAdapter: JsonAdapter<ModelName> = moshi.adapter(ModelName::class.java, emptySet(), "model")
    /**
     * List types are built with Types.newParameterizedType so that Moshi resolves an adapter for
     * the element type (Message here) instead of a raw List.
     */
    private val messagesAdapter: JsonAdapter<List<Message>> = moshi.adapter(Types.newParameterizedType(List::class.java, Message::class.java), emptySet(), "messages")
    private val max_tokensAdapter: JsonAdapter<MaxTokens> = moshi.adapter(MaxTokens::class.java, emptySet(), "max_tokens")
    private val metadataAdapter: JsonAdapter<Metadata> = moshi.adapter(Metadata::class.java, emptySet(), "metadata")
    private val stop_sequencesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "stop_sequences")
    private val systemAdapter: JsonAdapter<List<Content.Text>> = moshi.adapter(Types.newParameterizedType(List::class.java, Content.Text::class.java), emptySet(), "system")
    private val temperatureAdapter: JsonAdapter<Temperature> = moshi.adapter(Temperature::class.java, emptySet(), "temperature")
    private val tool_choiceAdapter: JsonAdapter<ToolChoice> = moshi.adapter(ToolChoice::class.java, emptySet(), "tool_choice")
    private val toolsAdapter: JsonAdapter<List<Tool>> = moshi.adapter(Types.newParameterizedType(List::class.java, Tool::class.java), emptySet(), "tools")
    private val thinkingAdapter: JsonAdapter<Thinking> = moshi.adapter(Thinking::class.java, emptySet(), "thinking")
    private val cache_controlAdapter: JsonAdapter<CacheControl> = moshi.adapter(CacheControl::class.java, emptySet(), "cache_control")
    private val output_configAdapter: JsonAdapter<OutputConfig> = moshi.adapter(OutputConfig::class.java, emptySet(), "output_config")
    private val containerAdapter: JsonAdapter<ContainerSpec> = moshi.adapter(ContainerSpec::class.java, emptySet(), "container")
    private val inference_geoAdapter: JsonAdapter<InferenceGeo> = moshi.adapter(InferenceGeo::class.java, emptySet(), "inference_geo")
    private val service_tierAdapter: JsonAdapter<ServiceTier> = moshi.adapter(ServiceTier::class.java, emptySet(), "service_tier")
    /**
     * The position of each name here is the branch number in fromJson's when, from model at 0 to
     * stream at 17, so a new key must be appended here and given a matching branch; top_k, top_p
     * and stream have no delegate adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("model", "messages", "max_tokens", "metadata", "stop_sequences", "system", "temperature", "tool_choice", "tools", "top_k", "top_p", "thinking", "cache_control", "output_config", "container", "inference_geo", "service_tier", "stream")

    // Cached synthetic constructor taking the defaults mask
    @Volatile
    private var defaultConstructor: Constructor<MessageCompletion>? = null

    /**
     * A null MessageCompletion is written as a JSON null, not as an empty object.
     */
    override fun toJson(writer: JsonWriter, value: MessageCompletion?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        // Keys follow the same order as the options table, and every key is written whether or not
        // its value is null.
        writer.beginObject()
        writer.name("model")
        modelAdapter.toJson(writer, value.model)
        writer.name("messages")
        messagesAdapter.toJson(writer, value.messages)
        writer.name("max_tokens")
        max_tokensAdapter.toJson(writer, value.max_tokens)
        writer.name("metadata")
        metadataAdapter.toJson(writer, value.metadata)
        writer.name("stop_sequences")
        stop_sequencesAdapter.toJson(writer, value.stop_sequences)
        writer.name("system")
        systemAdapter.toJson(writer, value.system)
        writer.name("temperature")
        temperatureAdapter.toJson(writer, value.temperature)
        writer.name("tool_choice")
        tool_choiceAdapter.toJson(writer, value.tool_choice)
        writer.name("tools")
        toolsAdapter.toJson(writer, value.tools)
        // top_k and top_p are nullable boxed numbers passed straight to the writer, so no adapter
        // takes part.
        writer.name("top_k")
                .value(value.top_k)
        writer.name("top_p")
                .value(value.top_p)
        writer.name("thinking")
        thinkingAdapter.toJson(writer, value.thinking)
        writer.name("cache_control")
        cache_controlAdapter.toJson(writer, value.cache_control)
        writer.name("output_config")
        output_configAdapter.toJson(writer, value.output_config)
        writer.name("container")
        containerAdapter.toJson(writer, value.container)
        writer.name("inference_geo")
        inference_geoAdapter.toJson(writer, value.inference_geo)
        writer.name("service_tier")
        service_tierAdapter.toJson(writer, value.service_tier)
        // stream is a non-null Boolean, so it is always written as true or false.
        writer.name("stream")
                .value(value.stream)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MessageCompletion? {
        // A top-level JSON null returns null instead of throwing.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<MessageCompletion>()
        }

        // Each cleared bit marks a defaulted parameter that was present in the JSON
        var mask0 = 0xffffffff.toInt()
        // mask0 starts with every bit set, and bit n stands for constructor parameter n, so bit 3
        // is metadata and bit 16 is service_tier; the bits for model, messages and max_tokens (0
        // to 2) and for stream (17) are never cleared.
        var model: ModelName? = null
        var messages: List<Message>? = null
        var max_tokens: MaxTokens? = null
        var metadata: Metadata? = null
        var stop_sequences: List<String>? = null
        var system: List<Content.Text>? = null
        var temperature: Temperature? = null
        var tool_choice: ToolChoice? = null
        var tools: List<Tool>? = null
        var top_k: Int? = null
        var top_p: Double? = null
        var thinking: Thinking? = null
        var cache_control: CacheControl? = null
        var output_config: OutputConfig? = null
        var container: ContainerSpec? = null
        var inference_geo: InferenceGeo? = null
        var service_tier: ServiceTier? = null
        // stream has no nullable holder, so streamIsSet records whether a real boolean was read;
        // after the loop, a missing or null stream is reported as an error.
        var stream: Boolean = false
        var streamIsSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                0 -> model = modelAdapter.fromJson(reader)
                1 -> messages = messagesAdapter.fromJson(reader)
                2 -> max_tokens = max_tokensAdapter.fromJson(reader)
                3 -> {
                    metadata = metadataAdapter.fromJson(reader)
                    // 0xfffffff7 clears only bit 3, so 0xffffffff becomes 0xfffffff7; this marks
                    // metadata as supplied even when its value is null, so an explicit null
                    // replaces the default.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // The bit is cleared only for a non-null list, so "stop_sequences": null keeps
                    // the constructor default; tools follows the same rule.
                    stop_sequences = stop_sequencesAdapter.fromJson(reader)
                    if (stop_sequences != null) {
                        mask0 = mask0 and 0xffffffef.toInt()
                    }
                }
                5 -> {
                    system = systemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    temperature = temperatureAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    tool_choice = tool_choiceAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    tools = toolsAdapter.fromJson(reader)
                    if (tools != null) {
                        mask0 = mask0 and 0xfffffeff.toInt()
                    }
                }
                // A JSON null for top_k is consumed and the bit is still cleared, so null is
                // passed explicitly; nextInt rejects a number that is not an int.
                9 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        top_k = reader.nextInt()
                    }
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        top_p = reader.nextDouble()
                    }
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    thinking = thinkingAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    cache_control = cache_controlAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    output_config = output_configAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    container = containerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    inference_geo = inference_geoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    service_tier = service_tierAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                // No mask bit is cleared for stream, because it must always be present and
                // non-null.
                17 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        stream = reader.nextBoolean()
                        streamIsSet = true
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown names are skipped together with their values, so extra fields in the
                    // input do not fail the read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // errorBuilder stays null when nothing is missing; otherwise each missing value adds its
        // name, so one exception lists all of them.
        var errorBuilder: StringBuilder? = null
        if (model == null) {
            errorBuilder = errorBuilder.appendNullableError("model")
        }
        if (messages == null) {
            errorBuilder = errorBuilder.appendNullableError("messages")
        }
        if (max_tokens == null) {
            errorBuilder = errorBuilder.appendNullableError("max_tokens")
        }
        if (!streamIsSet) {
            errorBuilder = errorBuilder.appendNullableError("stream")
        }
        if (errorBuilder != null) {
            // After endObject, reader.path points at the object just read, which locates the
            // failure in the input.
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // 0xfffe0007 has bits 0 to 2 and 17 to 31 set and bits 3 to 16 clear, which happens
        // exactly when all fourteen defaulted parameters, metadata through service_tier, were
        // read; in that case the casts on stop_sequences and tools cannot fail, since their bits
        // clear only for non-null values. If only service_tier was absent, mask0 is 0xffff0007,
        // which differs, so the reflective path runs.
        val result =
                if (mask0 == 0xfffe0007.toInt()) {
                    // All parameters with defaults are set, invoke the constructor directly
                    MessageCompletion(
                        model = model as ModelName,
                        messages = messages as List<Message>,
                        max_tokens = max_tokens as MaxTokens,
                        metadata = metadata,
                        stop_sequences = stop_sequences as List<String>,
                        system = system,
                        temperature = temperature,
                        tool_choice = tool_choice,
                        tools = tools as List<Tool>,
                        top_k = top_k,
                        top_p = top_p,
                        thinking = thinking,
                        cache_control = cache_control,
                        output_config = output_config,
                        container = container,
                        inference_geo = inference_geo,
                        service_tier = service_tier,
                        stream = stream
                )
                } else {
                    // Reflectively invoke the synthetic defaults constructor
                    val constructor: Constructor<MessageCompletion> = this.defaultConstructor ?: MessageCompletion::class.java.getDeclaredConstructor(
                        ModelName::class.java, List::class.java, MaxTokens::class.java, Metadata::class.java,
                        List::class.java, List::class.java, Temperature::class.java, ToolChoice::class.java,
                        List::class.java, Int::class.javaObjectType, Double::class.javaObjectType, Thinking::class.java,
                        CacheControl::class.java, OutputConfig::class.java, ContainerSpec::class.java, InferenceGeo::class.java,
                        ServiceTier::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java
                ).apply { this@KotshiMessageCompletionJsonAdapter.defaultConstructor = this }
                    // The defaults constructor takes the eighteen values, then mask0 and a null
                    // marker, and uses the Kotlin default for each parameter whose bit is still
                    // set, ignoring the null passed in that slot. The constructor lookup runs only
                    // while the cached field is null; concurrent first calls may each look it up,
                    // which gives the same result.
                    constructor.newInstance(
                        model,
                        messages,
                        max_tokens,
                        metadata,
                        stop_sequences,
                        system,
                        temperature,
                        tool_choice,
                        tools,
                        top_k,
                        top_p,
                        thinking,
                        cache_control,
                        output_config,
                        container,
                        inference_geo,
                        service_tier,
                        stream,
                        mask0,
                        /* DefaultConstructorMarker */ null
                )
                }
        // On the reflective path, an exception thrown inside MessageCompletion's constructor
        // reaches the caller wrapped in InvocationTargetException, while the direct path throws it
        // unwrapped.
        return result
    }
}
