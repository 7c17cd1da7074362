/*
 * Converts ModelList to and from a JSON object that holds a single models array, using a
 * List<Model> adapter taken from the Moshi instance. Unknown names are skipped. A missing or null
 * models field ends the read with a JsonDataException that includes the reader's path.
 */
package org.pelterex.connect.ollama.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiModelListJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ModelList>("KotshiJsonAdapter(ModelList)") {
  /**
   * Types.newParameterizedType builds the List<Model> type, so Moshi looks up an adapter that
   * knows the element type instead of a raw List.
   */
  private val modelsAdapter: JsonAdapter<List<Model>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Model::class.java), emptySet(), "models")

  private val options: JsonReader.Options = JsonReader.Options.of("models")

  override fun toJson(writer: JsonWriter, value: ModelList?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("models")
    modelsAdapter.toJson(writer, value.models)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ModelList? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ModelList>()
    }

    // Initialize all non-null properties
    var models: List<Model>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // If models appears more than once, the last value read wins.
          models = modelsAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    var message: StringBuilder? = null

    // Check for missing properties required by the constructor
    if (models == null) {
      message = message.appendNullableError("models")
    }
    if (message != null) {
      message.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(message.toString())
    }
    // models!! cannot fail here, because a null value has already thrown the exception above.
    return ModelList(
      models = models!!
    )
  }
}
