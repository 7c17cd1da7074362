/*
 * Converts CreateEmbeddings requests to and from JSON objects with the keys model, prompt,
 * keep_alive and options. The model, prompt and options values go through adapters fetched from
 * the Moshi instance at construction. Writing emits all four keys in that order. Reading ignores
 * unknown keys, fails when model or prompt is null, and records in a bit mask which defaulted
 * parameters appeared. If either is absent, the object is built through a reflective defaults
 * constructor that is cached after its first lookup.
 */
package org.pelterex.connect.ollama.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.ModelName
import org.pelterex.ai.model.UserPrompt
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress("RedundantVisibilityModifier")
public class KotshiCreateEmbeddingsJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<CreateEmbeddings>("KotshiJsonAdapter(CreateEmbeddings)") {
  private val modelAdapter: JsonAdapter<ModelName> = moshi.adapter<ModelName>(ModelName::class.java, emptySet(), "model")

  private val promptAdapter: JsonAdapter<UserPrompt> = moshi.adapter<UserPrompt>(UserPrompt::class.java, emptySet(),
      "prompt")

  private val optionsAdapter: JsonAdapter<ModelOptions> = moshi.adapter<ModelOptions>(ModelOptions::class.java,
      emptySet(), "options")

  /**
   * The when branches in fromJson switch on the index order of these names, so reordering them
   * would send values into the wrong variables.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("model", "prompt", "keep_alive", "options")

  @Volatile
  private var defaultConstructor: Constructor<CreateEmbeddings>? = null

  public override fun toJson(writer: JsonWriter, value: CreateEmbeddings?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("model")
    modelAdapter.toJson(writer, value.model)
    writer.name("prompt")
    promptAdapter.toJson(writer, value.prompt)
    writer.name("keep_alive")
    writer.value(value.keep_alive)
    writer.name("options")
    optionsAdapter.toJson(writer, value.options)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): CreateEmbeddings? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CreateEmbeddings>()
    }
    // Each cleared bit marks a defaulted parameter that was present in the JSON.
    var mask = -1
    var model: ModelName? = null
    var prompt: UserPrompt? = null
    var keep_alive: String? = null
    var options: ModelOptions? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> model = modelAdapter.fromJson(reader)
        1 -> prompt = promptAdapter.fromJson(reader)
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            keep_alive = reader.nextString()
          }
          // The bit is cleared even when the JSON value is null, so an explicit null keep_alive
          // counts as present and its default is not applied.
          mask = mask and 4.inv()
        }
        3 -> {
          options = optionsAdapter.fromJson(reader)
          mask = mask and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    @Suppress("SENSELESS_COMPARISON")
    if (model == null) {
      errorBuilder = errorBuilder.appendNullableError("model")
    }
    @Suppress("SENSELESS_COMPARISON")
    if (prompt == null) {
      errorBuilder = errorBuilder.appendNullableError("prompt")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -13 is -1 with bits 4 and 8 cleared, meaning both keep_alive and options appeared, so the
    // plain constructor suffices; if only options appeared the mask is -5 and the defaults path
    // fills keep_alive.
    return if (mask == -13) {
      CreateEmbeddings(model!!, prompt!!, keep_alive, options)
    } else {
      // Use the synthetic defaults constructor so absent fields get their default values.
      val localConstructor = this.defaultConstructor ?: CreateEmbeddings::class.java.getDeclaredConstructor(
          ModelName::class.java, UserPrompt::class.java, String::class.java, ModelOptions::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      // Each set bit in the mask tells the defaults constructor to use that parameter's default,
      // and the final null fills the marker slot.
      localConstructor.newInstance(model, prompt, keep_alive, options, mask, null)
    }
  }
}
