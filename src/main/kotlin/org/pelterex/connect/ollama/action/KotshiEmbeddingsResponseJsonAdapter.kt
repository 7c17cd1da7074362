/*
 * Converts EmbeddingsResponse objects to and from a JSON object holding one embedding key, whose
 * value is handled by a FloatArray adapter obtained from Moshi. Reading skips unknown names and
 * rejects a missing or null embedding with a JsonDataException carrying the reader path. The class
 * has no defaulted parameters, so it needs no mask or reflective constructor.
 */
package org.pelterex.connect.ollama.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress("RedundantVisibilityModifier")
public class KotshiEmbeddingsResponseJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<EmbeddingsResponse>("KotshiJsonAdapter(EmbeddingsResponse)") {
  private val embeddingAdapter: JsonAdapter<FloatArray> = moshi.adapter<FloatArray>(FloatArray::class.java, emptySet(),
      "embedding")

  private val options: JsonReader.Options = JsonReader.Options.of("embedding")

  public override fun toJson(writer: JsonWriter, value: EmbeddingsResponse?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("embedding")
    embeddingAdapter.toJson(writer, value.embedding)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): EmbeddingsResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<EmbeddingsResponse>()
    }
    var embedding: FloatArray? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A JSON null here leaves embedding null, which the check below reports as an error.
        0 -> embedding = embeddingAdapter.fromJson(reader)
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
    if (embedding == null) {
      errorBuilder = errorBuilder.appendNullableError("embedding")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The non-null assertion cannot fail, because the error branch above has already thrown
    // whenever embedding was null.
    return EmbeddingsResponse(embedding!!)
  }
}
