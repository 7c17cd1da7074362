/*
 * Converts ChatCompletion objects to and from JSON through Moshi, writing every property under its
 * snake_case name and reading names back by their position in a fixed table. Nested and
 * non-primitive values go through adapters resolved once from the Moshi instance in the
 * constructor, while numbers and booleans are read and written directly. Reading fills locals and
 * records in a bit mask which defaulted properties appeared. It then rejects a missing or null
 * model or messages and builds the object with the plain constructor, or with Kotlin's synthetic
 * defaults constructor when any defaulted property was absent; that constructor is found by
 * reflection and cached.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.lmstudio.TokenId
import org.pelterex.connect.lmstudio.User
import org.pelterex.ai.model.ModelName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiChatCompletionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ChatCompletion>("KotshiJsonAdapter(ChatCompletion)") {

  /**
   * Each delegate adapter is looked up once per adapter instance, and the trailing name only
   * labels the lookup.
   */
  private val modelAdapter: JsonAdapter<ModelName> = moshi.adapter(ModelName::class.java, emptySet(), "model")

  private val messagesAdapter: JsonAdapter<List<Message>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Message::class.java), emptySet(), "messages")

  private val stopAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "stop")

  /**
   * Keys go through TokenId's own adapter, and values use boxed Double because map values cannot
   * be primitives.
   */
  private val logit_biasAdapter: JsonAdapter<Map<TokenId, Double>> = moshi.adapter(Types.newParameterizedType(Map::class.java, TokenId::class.java, Double::class.javaObjectType), emptySet(), "logit_bias")

  private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(), "user")

  private val response_formatAdapter: JsonAdapter<ResponseFormat> = moshi.adapter(ResponseFormat::class.java, emptySet(), "response_format")

  private val toolsAdapter: JsonAdapter<List<Tool>> = moshi.adapter(Types.newParameterizedType(List::class.java, Tool::class.java), emptySet(), "tools")

  /**
   * Typed Any, so Moshi's general-purpose adapter accepts any JSON value (string, number, boolean,
   * object or array) and writes back whatever the property holds.
   */
  private val tool_choiceAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "tool_choice")

  /**
   * selectName returns a name's position in this table, and the when branches in fromJson rely on
   * it, so reordering or inserting names shifts every branch; index i also matches constructor
   * parameter i and mask bit 1 shl i.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("model",
      "messages",
      "max_tokens",
      "temperature",
      "top_p",
      "n",
      "stop",
      "presence_penalty",
      "frequency_penalty",
      "logit_bias",
      "user",
      "stream",
      "response_format",
      "tools",
      "tool_choice",
      "parallel_tool_calls")

  /**
   * Filled on the first read that needs default values; Volatile makes the stored constructor
   * visible to other threads, and concurrent first reads at worst repeat the lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<ChatCompletion>? = null

  /**
   * All sixteen names are written in constructor order; for null values, nullValue and value(null)
   * leave it to the writer's null setting whether the pair appears.
   */
  public override fun toJson(writer: JsonWriter, value_: ChatCompletion?) {
    if (value_ == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("model")
      modelAdapter.toJson(writer, value_.model)
      writer.name("messages")
      messagesAdapter.toJson(writer, value_.messages)
      writer.name("max_tokens")
      writer.value(value_.max_tokens)
      writer.name("temperature")
      writer.value(value_.temperature)
      writer.name("top_p")
      writer.value(value_.top_p)
      writer.name("n")
      writer.value(value_.n)
      writer.name("stop")
      stopAdapter.toJson(writer, value_.stop)
      writer.name("presence_penalty")
      writer.value(value_.presence_penalty)
      writer.name("frequency_penalty")
      writer.value(value_.frequency_penalty)
      writer.name("logit_bias")
      logit_biasAdapter.toJson(writer, value_.logit_bias)
      writer.name("user")
      userAdapter.toJson(writer, value_.user)
      writer.name("stream")
      writer.value(value_.stream)
      writer.name("response_format")
      response_formatAdapter.toJson(writer, value_.response_format)
      writer.name("tools")
      toolsAdapter.toJson(writer, value_.tools)
      writer.name("tool_choice")
      tool_choiceAdapter.toJson(writer, value_.tool_choice)
      writer.name("parallel_tool_calls")
      writer.value(value_.parallel_tool_calls)
      writer.endObject()
    }
  }

  public override fun fromJson(reader: JsonReader): ChatCompletion? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ChatCompletion>()
    }

    // A cleared bit marks a defaulted property as read; set bits let the constructor apply its default.
    var mask = -1
    // Primitive locals start with placeholder values; when their key is absent the bit stays set
    // and the synthetic constructor substitutes the declared default instead.
    var model: ModelName? = null
    var messages: List<Message>? = null
    var max_tokens: Int? = null
    var temperature: Double = 0.0
    var top_p: Double = 0.0
    var n: Int = 0
    var stop: List<String>? = null
    var presence_penalty: Double = 0.0
    var frequency_penalty: Double = 0.0
    var logit_bias: Map<TokenId, Double>? = null
    var user: User? = null
    var stream: Boolean = false
    var response_format: ResponseFormat? = null
    var tools: List<Tool>? = null
    var tool_choice: Any? = null
    var parallel_tool_calls: Boolean? = null
    reader.beginObject()
    // If a key repeats, the later value overwrites the earlier one, and a later null for a
    // primitive keeps the earlier value and its cleared bit.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // model and messages have no mask bit because they are required and are checked after the
        // loop.
        0 -> {
          model = modelAdapter.fromJson(reader)
        }
        1 -> {
          messages = messagesAdapter.fromJson(reader)
        }
        2 -> {
          // A JSON null is kept as an explicit null and still clears bit 0x4, so it overrides any
          // default; parallel_tool_calls works the same way.
          max_tokens = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextInt()
          }
          mask = mask and 0x4.inv()
        }
        3 -> {
          // For primitive properties a JSON null is skipped without clearing the bit, so
          // "temperature": null behaves like an absent key and the default applies.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            temperature = reader.nextDouble()
            mask = mask and 0x8.inv()
          }
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            top_p = reader.nextDouble()
            mask = mask and 0x10.inv()
          }
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            n = reader.nextInt()
            mask = mask and 0x20.inv()
          }
        }
        6 -> {
          // Whatever the delegate returns, null included, is stored and the bit cleared, so an
          // explicit null replaces the default here and in the other adapter-read properties.
          stop = stopAdapter.fromJson(reader)
          mask = mask and 0x40.inv()
        }
        7 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            presence_penalty = reader.nextDouble()
            mask = mask and 0x80.inv()
          }
        }
        8 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            frequency_penalty = reader.nextDouble()
            mask = mask and 0x100.inv()
          }
        }
        9 -> {
          logit_bias = logit_biasAdapter.fromJson(reader)
          mask = mask and 0x200.inv()
        }
        10 -> {
          user = userAdapter.fromJson(reader)
          mask = mask and 0x400.inv()
        }
        11 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            stream = reader.nextBoolean()
            mask = mask and 0x800.inv()
          }
        }
        12 -> {
          response_format = response_formatAdapter.fromJson(reader)
          mask = mask and 0x1000.inv()
        }
        13 -> {
          tools = toolsAdapter.fromJson(reader)
          mask = mask and 0x2000.inv()
        }
        14 -> {
          tool_choice = tool_choiceAdapter.fromJson(reader)
          mask = mask and 0x4000.inv()
        }
        15 -> {
          parallel_tool_calls = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextBoolean()
          }
          mask = mask and 0x8000.inv()
        }
      }
    }
    reader.endObject()
    // Both required properties are checked before throwing, so one JsonDataException can name
    // both, with the reader's path appended.
    var errorBuilder: StringBuilder? = null
    if (model == null) {
      errorBuilder = errorBuilder.appendNullableError("model")
    }
    if (messages == null) {
      errorBuilder = errorBuilder.appendNullableError("messages")
    }

    if (errorBuilder !=null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -65533 is the complement of 0xFFFC: bits 2 through 15 cleared means all fourteen defaulted
    // properties appeared, so every argument is known and the plain constructor runs. Bits 0 and 1
    // always stay set because model and messages are never masked. A body holding only model and
    // messages leaves mask at -1 and takes the reflective path.
    return if (mask == -65533) {
      ChatCompletion(
          model!!,
          messages!!,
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
          parallel_tool_calls)
    } else {
      // Types must match the synthetic constructor exactly: nullable Int and Boolean map to boxed
      // classes, non-null numbers and booleans to primitives, followed by the int mask and the
      // marker; any mismatch makes getDeclaredConstructor throw NoSuchMethodException.
      val localConstructor = defaultConstructor ?: ChatCompletion::class.java.getDeclaredConstructor(
          ModelName::class.java,
          List::class.java,
          Int::class.javaObjectType,
          Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          List::class.java,
          Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType,
          Map::class.java,
          User::class.java,
          Boolean::class.javaPrimitiveType,
          ResponseFormat::class.java,
          List::class.java,
          Any::class.java,
          Boolean::class.javaObjectType,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      // The constructor takes the declared default for each parameter whose mask bit is set and
      // the passed value otherwise, and the marker is always null. With only temperature present
      // besides the required pair, mask is -9, so temperature is the one defaulted property taken
      // from JSON.
      localConstructor.newInstance(
          model,
          messages,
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
          mask,
          null)
    }
  }
}
