/*
 * Converts a CountTokens request to and from a JSON object with Moshi. Each of its eight fields
 * goes through an adapter taken from the shared Moshi instance at construction. Reading fills
 * local variables and records in a bit mask which optional fields appeared. It then checks that
 * model and messages are present and builds the object. If every optional field was read, it calls
 * the plain constructor. Otherwise it calls a reflective constructor that applies the class
 * defaults.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.ModelName
import org.pelterex.connect.anthropic.Thinking
import org.pelterex.connect.anthropic.ToolChoice
import java.lang.reflect.Constructor
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiCountTokensJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CountTokens>("KotshiJsonAdapter(CountTokens)") {
  private val modelAdapter: JsonAdapter<ModelName> = moshi.adapter(ModelName::class.java,
      emptySet(), "model")

  private val messagesAdapter: JsonAdapter<List<Message>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Message::class.java), emptySet(), "messages")

  private val systemAdapter: JsonAdapter<List<Content.Text>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Content.Text::class.java), emptySet(), "system")

  private val toolsAdapter: JsonAdapter<List<Tool>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Tool::class.java), emptySet(), "tools")

  private val tool_choiceAdapter: JsonAdapter<ToolChoice?> = moshi.adapter(ToolChoice::class.java,
      emptySet(), "tool_choice")

  private val thinkingAdapter: JsonAdapter<Thinking?> = moshi.adapter(Thinking::class.java,
      emptySet(), "thinking")

  private val output_configAdapter: JsonAdapter<OutputConfig?> = moshi.adapter(OutputConfig::class.java,
      emptySet(), "output_config")

  private val cache_controlAdapter: JsonAdapter<CacheControl?> = moshi.adapter(CacheControl::class.java,
      emptySet(), "cache_control")

  /**
   * The order of these names fixes the indices that selectName returns in fromJson, so the when
   * branches there must follow it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("model", "messages", "system", "tools",
      "tool_choice", "thinking", "output_config", "cache_control")

  /**
   * Looked up by reflection on the first read that needs defaults and reused afterwards; volatile
   * so other threads see the cached constructor.
   */
  @Volatile
  private var defaultConstructor: Constructor<CountTokens>? = null

  /**
   * Every key is written in the same order, and a null value is handed to the field's adapter like
   * any other.
   */
  override fun toJson(writer: JsonWriter, value: CountTokens?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("model")
    modelAdapter.toJson(writer, value.model)
    writer.name("messages")
    messagesAdapter.toJson(writer, value.messages)
    writer.name("system")
    systemAdapter.toJson(writer, value.system)
    writer.name("tools")
    toolsAdapter.toJson(writer, value.tools)
    writer.name("tool_choice")
    tool_choiceAdapter.toJson(writer, value.tool_choice)
    writer.name("thinking")
    thinkingAdapter.toJson(writer, value.thinking)
    writer.name("output_config")
    output_configAdapter.toJson(writer, value.output_config)
    writer.name("cache_control")
    cache_controlAdapter.toJson(writer, value.cache_control)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CountTokens? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Each cleared bit marks a parameter that was read and must not take its default value
    var mask0 = 0xffffffff.toInt()
    var model: ModelName? = null
    var messages: List<Message>? = null
    var system: List<Content.Text>? = null
    var tools: List<Tool>? = null
    var tool_choice: ToolChoice? = null
    var thinking: Thinking? = null
    var output_config: OutputConfig? = null
    var cache_control: CacheControl? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys yield -1 and are skipped along with their values; a repeated key overwrites
      // the earlier value.
      when (reader.selectName(options)) {
        // model and messages clear no bit because they have no default; a missing or null value
        // for them is rejected after the loop instead.
        0 ->
          model = modelAdapter.fromJson(reader)
        1 ->
          messages = messagesAdapter.fromJson(reader)
        // A JSON null here still clears bit 2, so an explicit null reaches the constructor rather
        // than the class default.
        2 -> {
          system = systemAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // Bit 3 is cleared only for a non-null list, so "tools": null behaves like an absent key
          // and the default is used. This also keeps the cast in the plain constructor call from
          // seeing null.
          tools = toolsAdapter.fromJson(reader)?.let {
            mask0 = mask0 and 0xfffffff7.toInt()
            it
          }
        }
        4 -> {
          tool_choice = tool_choiceAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          thinking = thinkingAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          output_config = output_configAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          cache_control = cache_controlAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var missingProperty: StringBuilder? = null
    // Both required fields are checked before failing, so one exception names every missing one.
    // For example, an object with neither key reports model and messages together, followed by the
    // reader path.
    if (model == null) {
      missingProperty = missingProperty.appendNullableError("model")
    }
    if (messages == null) {
      missingProperty = missingProperty.appendNullableError("messages")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ${reader.path})")
      throw JsonDataException(missingProperty.toString())
    }
    val localInstance: CountTokens
    // 0xffffff03 means bits 2 through 7 were all cleared while bits 0 and 1, never touched, stay
    // set, so no default is needed. A body with only model and messages leaves mask0 at all ones
    // and takes the else branch.
    if (mask0 == 0xffffff03.toInt()) {
      @Suppress("UNCHECKED_CAST")
      localInstance = CountTokens(model!!, messages!!, system, tools as List<Tool>, tool_choice, thinking,
          output_config, cache_control)
    } else {
      // Besides the eight values, the reflective constructor takes the mask, where each set bit
      // substitutes that parameter's default, and a trailing marker passed as null.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.defaultConstructor ?: CountTokens::class.java.getDeclaredConstructor(ModelName::class.java,
          List::class.java, List::class.java, List::class.java, ToolChoice::class.java, Thinking::class.java,
          OutputConfig::class.java, CacheControl::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      localInstance = localConstructor.newInstance(model, messages, system, tools, tool_choice, thinking,
          output_config, cache_control, mask0, null)
    }
    return localInstance
  }
}
