/*
 * Converts Completion request bodies to and from JSON, writing all ten properties and reading them
 * back through a bit mask that records which ones the input supplied. Prompt, temperature,
 * max_tokens and stop go through adapters fetched from Moshi at construction, while the numeric
 * and boolean fields are read directly. When every optional property arrived, the constructor is
 * called directly. Otherwise a reflective call to Kotlin's synthetic default-argument constructor
 * lets Completion fill in the rest from its own defaults, and that constructor is looked up once
 * and cached.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.MaxTokens
import org.pelterex.ai.model.Temperature
import org.pelterex.ai.model.UserPrompt
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiCompletionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Completion>("KotshiJsonAdapter(Completion)") {
  private val promptAdapter = moshi.adapter<UserPrompt?>(UserPrompt::class.java, emptySet(), "prompt")
  private val temperatureAdapter = moshi.adapter<Temperature?>(Temperature::class.java, emptySet(), "temperature")
  private val max_tokensAdapter = moshi.adapter<MaxTokens?>(MaxTokens::class.java, emptySet(), "max_tokens")
  private val stopAdapter = moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "stop")
  /**
   * Index i here corresponds to bit i of the mask; prompt, at bit 0, is the only property whose
   * bit is never cleared.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("prompt", "presence_penalty", "frequency_penalty", "temperature", "stream", "max_tokens", "seed", "stop", "n", "top_p")
  override fun toJson(writer: JsonWriter, value: Completion?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    promptAdapter.toJson(writer.name("prompt"), value.prompt)
    writer.name("presence_penalty").value(value.presence_penalty)
    writer.name("frequency_penalty").value(value.frequency_penalty)
    temperatureAdapter.toJson(writer.name("temperature"), value.temperature)
    writer.name("stream").value(value.stream)
    max_tokensAdapter.toJson(writer.name("max_tokens"), value.max_tokens)
    writer.name("seed").value(value.seed)
    stopAdapter.toJson(writer.name("stop"), value.stop)
    writer.name("n").value(value.n)
    writer.name("top_p").value(value.top_p)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Completion? {
    if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull()
    }
    // Each property read from JSON clears its bit; set bits tell the synthetic constructor to use defaults
    var __mask: Int = -1
    var prompt: UserPrompt? = null
    // These starting values reach the constructor only for properties whose bit stays set, and
    // there the synthetic constructor replaces them with Completion's defaults.
    var presence_penalty: Double = 0.0
    var frequency_penalty: Double = 0.0
    var temperature: Temperature? = null
    var stream: Boolean = false
    var max_tokens: MaxTokens? = null
    var seed: Int? = null
    var stop: List<String>? = null
    var n: Int? = null
    var top_p: Double = 0.0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          prompt = promptAdapter.fromJson(reader)
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            presence_penalty = reader.nextDouble()
            __mask = __mask and 2.inv()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            frequency_penalty = reader.nextDouble()
            __mask = __mask and 4.inv()
          }
        }
        3 -> {
          // Temperature clears its bit only for a non-null result, so a JSON null falls back to
          // the default instead of passing null.
          temperature = temperatureAdapter.fromJson(reader)?.also {
            __mask = __mask and 8.inv()
          }
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            stream = reader.nextBoolean()
            __mask = __mask and 0x10.inv()
          }
        }
        5 -> {
          // Unlike temperature, max_tokens, seed, stop and n clear their bit even when the JSON
          // value is null, so an explicit null overrides any default.
          max_tokens = max_tokensAdapter.fromJson(reader)
          __mask = __mask and 0x20.inv()
        }
        6 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            seed = reader.nextInt()
          }
          __mask = __mask and 0x40.inv()
        }
        7 -> {
          stop = stopAdapter.fromJson(reader)
          __mask = __mask and 0x80.inv()
        }
        8 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            n = reader.nextInt()
          }
          __mask = __mask and 0x100.inv()
        }
        9 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            top_p = reader.nextDouble()
            __mask = __mask and 0x200.inv()
          }
        }
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var missingProperty: StringBuilder? = null
    // prompt is the single required property: an absent or null value throws JsonDataException
    // naming it, together with the reader path.
    if (prompt == null) {
      missingProperty = missingProperty.appendNullableError("prompt")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(missingProperty.toString())
    }
    var result: Completion
    // -1023 is -1 with bits 1 through 9 (0x3FE, or 1022) cleared, which means all nine optional
    // properties were supplied. Because temperature's bit is cleared only for a non-null value,
    // temperature!! cannot fail here. For example, input with only prompt and temperature leaves
    // __mask = -1 and ~8 = -9, so the reflective path runs.
    if (__mask == -1023) {
      result = Completion(
        prompt = prompt!!,
        presence_penalty = presence_penalty,
        frequency_penalty = frequency_penalty,
        temperature = temperature!!,
        stream = stream,
        max_tokens = max_tokens,
        seed = seed,
        stop = stop,
        n = n,
        top_p = top_p
      )
    } else {
      // The parameter types must match Completion's synthetic constructor exactly: primitives for
      // the Double and Boolean properties, boxed Int for the nullable seed and n, then the int
      // mask and DefaultConstructorMarker.
      val constructorToUse = defaultConstructor
        ?: Completion::class.java.getDeclaredConstructor(
                UserPrompt::class.java,
          Double::class.javaPrimitiveType!!,
          Double::class.javaPrimitiveType!!,
                Temperature::class.java,
          Boolean::class.javaPrimitiveType!!,
                MaxTokens::class.java,
                Int::class.javaObjectType,
                List::class.java,
                Int::class.javaObjectType,
          Double::class.javaPrimitiveType!!,
          Integer.TYPE,
          DefaultConstructorMarker::class.java
        ).also {
          // Concurrent first calls may each perform the lookup; the volatile field keeps whichever
          // write comes last, and any of them is equivalent.
          defaultConstructor = it
        }
      // The mask is passed unchanged and the marker as null; set bits make the constructor
      // substitute defaults for those arguments.
      result = constructorToUse.newInstance(
        prompt,
        presence_penalty,
        frequency_penalty,
        temperature,
        stream,
        max_tokens,
        seed,
        stop,
        n,
        top_p,
        __mask,
        null
      ) as Completion
    }
    return result
  }

  @Volatile
  private var defaultConstructor: Constructor<Completion>? = null
}
