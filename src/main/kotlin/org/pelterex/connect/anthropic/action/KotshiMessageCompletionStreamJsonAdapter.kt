/*
 * Converts MessageCompletionStream objects to and from JSON objects with Moshi. Each complex field
 * goes through an adapter obtained once from the Moshi instance, while top_k, top_p and stream are
 * handled as plain JSON numbers and booleans. Writing emits all eighteen names in a fixed order.
 * Reading matches names through a shared options table and collects the values along with a
 * bitmask of which defaultable fields appeared. It then checks that model, messages, max_tokens
 * and stream were given, and builds the object either through the full constructor or through the
 * Kotlin defaults constructor, which is found by reflection and cached in a field.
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
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Apart from the cached constructor, the instance keeps no state between calls, so one adapter can
 * serve repeated reads and writes.
 */
@InternalKotshiApi
public class KotshiMessageCompletionStreamJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<MessageCompletionStream>("KotshiJsonAdapter(MessageCompletionStream)") {
  /**
   * The last argument of each lookup names the JSON property, which Moshi puts into its error
   * message if no adapter can be built for the type.
   */
  private val modelAdapter: JsonAdapter<ModelName> = moshi.adapter(ModelName::class.java, emptySet(),
      "model")

  private val messagesAdapter: JsonAdapter<List<Message>> = moshi.adapter(Types.newParameterizedType(List::class.java, Message::class.java), emptySet(),
      "messages")

  private val max_tokensAdapter: JsonAdapter<MaxTokens> = moshi.adapter(MaxTokens::class.java, emptySet(),
      "max_tokens")

  /**
   * The adapter is declared with a nullable type although it is looked up for the non-null class,
   * so an explicit JSON null can flow into the optional field.
   */
  private val metadataAdapter: JsonAdapter<Metadata?> = moshi.adapter(Metadata::class.java, emptySet(),
      "metadata")

  private val stop_sequencesAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "stop_sequences")

  private val systemAdapter: JsonAdapter<List<Content.Text>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Content.Text::class.java), emptySet(),
      "system")

  private val temperatureAdapter: JsonAdapter<Temperature?> =
      moshi.adapter(Temperature::class.java, emptySet(), "temperature")

  private val tool_choiceAdapter: JsonAdapter<ToolChoice?> =
      moshi.adapter(ToolChoice::class.java, emptySet(), "tool_choice")

  private val toolsAdapter: JsonAdapter<List<Tool>> = moshi.adapter(Types.newParameterizedType(List::class.java, Tool::class.java), emptySet(),
      "tools")

  private val thinkingAdapter: JsonAdapter<Thinking?> = moshi.adapter(Thinking::class.java,
      emptySet(), "thinking")

  private val cache_controlAdapter: JsonAdapter<CacheControl?> = moshi.adapter(CacheControl::class.java, emptySet(),
      "cache_control")

  private val output_configAdapter: JsonAdapter<OutputConfig?> = moshi.adapter(OutputConfig::class.java, emptySet(),
      "output_config")

  private val containerAdapter: JsonAdapter<ContainerSpec?> = moshi.adapter(ContainerSpec::class.java, emptySet(),
      "container")

  private val inference_geoAdapter: JsonAdapter<InferenceGeo?> = moshi.adapter(InferenceGeo::class.java, emptySet(),
      "inference_geo")

  private val service_tierAdapter: JsonAdapter<ServiceTier?> = moshi.adapter(ServiceTier::class.java, emptySet(),
      "service_tier")

  /**
   * Each position in this list is the number selectName returns, and the when branches in fromJson
   * match on it. Reordering or inserting a name shifts the meaning of every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "model",
      "messages",
      "max_tokens",
      "metadata",
      "stop_sequences",
      "system",
      "temperature",
      "tool_choice",
      "tools",
      "top_k",
      "top_p",
      "thinking",
      "cache_control",
      "output_config",
      "container",
      "inference_geo",
      "service_tier",
      "stream")

  /**
   * The volatile field makes a lookup by one thread visible to others. If two threads race, both
   * find the same constructor, so either write leaves a usable value.
   */
  @Volatile
  private var defaultConstructor: Constructor<MessageCompletionStream>? = null

  override fun toJson(writer: JsonWriter, value: MessageCompletionStream?) {
    // A null object becomes a JSON null rather than an empty object.
    if (value == null) {
      writer.nullValue()
      return
    }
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
    // top_k and top_p are written directly. When they are null, JsonWriter.value writes a JSON
    // null.
    writer.name("top_k")
    writer.value(value.top_k)
    writer.name("top_p")
    writer.value(value.top_p)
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
    writer.value(value.stream)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): MessageCompletionStream? {
    // A JSON null token produces a null result without opening an object.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<MessageCompletionStream>()
    }
    // Bit i stands for constructor parameter i. Starting from all ones, a bit is cleared when its
    // defaultable field is read, and bits still set at the end ask the constructor to use the
    // declared default. For example, metadata is parameter 3, so reading it clears 0x8.
    var mask0 = -1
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
    // stream is a primitive, so its presence is tracked by a separate flag instead of by null.
    var stream: Boolean = false
    var streamIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> model = modelAdapter.fromJson(reader)
        1 -> messages = messagesAdapter.fromJson(reader)
        2 -> max_tokens = max_tokensAdapter.fromJson(reader)
        3 -> {
          metadata = metadataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          stop_sequences = stop_sequencesAdapter.fromJson(reader)
          // A JSON null for stop_sequences leaves its bit set, so the declared default is used
          // instead of null, and tools does the same. The other optional fields clear their bit
          // even when the value is null, so the null is passed through.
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
        // top_k and top_p are read inline. An explicit null still clears the bit, so null is
        // passed instead of the default.
        9 -> {
          top_k = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextInt()
          }
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          top_p = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextDouble()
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
        // Because streamIsSet stays false after a null, that value later fails as a missing
        // required field.
        17 -> {
          // A null stream value is skipped and leaves the field unset.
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
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every missing required value is appended to one message, followed by the reader path. A
    // single exception therefore lists all of them.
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
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // 0xfffe0007 has exactly bits 3 to 16 cleared, and bits 0 to 2 and 17 upward are never
    // cleared. Matching it means every defaultable field was read, so the plain constructor needs
    // no defaults. If only metadata was read, mask0 is 0xfffffff7, which differs, and the defaults
    // constructor below is used instead.
    if (mask0 == 0xfffe0007.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return MessageCompletionStream(model!!, messages!!, max_tokens!!, metadata, stop_sequences!!,
          system, temperature, tool_choice, tools!!, top_k, top_p, thinking, cache_control,
          output_config, container, inference_geo, service_tier, stream)
    }
    // The lookup matches the Kotlin defaults constructor. It takes the eighteen parameter types
    // (with boxed Int and Double for the nullable top_k and top_p, and primitive boolean for
    // stream), then the Int mask and the DefaultConstructorMarker.
    val localConstructor: Constructor<MessageCompletionStream> = this.defaultConstructor
        ?: MessageCompletionStream::class.java.getDeclaredConstructor(
        ModelName::class.java,
        List::class.java,
        MaxTokens::class.java,
        Metadata::class.java,
        List::class.java,
        List::class.java,
        Temperature::class.java,
        ToolChoice::class.java,
        List::class.java,
        Int::class.javaObjectType,
        Double::class.javaObjectType,
        Thinking::class.java,
        CacheControl::class.java,
        OutputConfig::class.java,
        ContainerSpec::class.java,
        InferenceGeo::class.java,
        ServiceTier::class.java,
        Boolean::class.javaPrimitiveType!!,
        Int::class.javaPrimitiveType!!,
        DefaultConstructorMarker::class.java
      ).also { this.defaultConstructor = it }
    // Nulls passed for fields whose bit is still set are replaced by their declared defaults. The
    // required fields were already checked as non-null above, and the trailing null fills the
    // marker slot.
    val result = localConstructor.newInstance(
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
        null
      )
    return result
  }
}
