/*
 * Converts EvaluationContext to and from a JSON object whose single "context" entry is a
 * string-keyed map handled by a nested Moshi adapter. Reading ignores unknown names and throws
 * JsonDataException with the reader path when context is absent or null. Because there is no
 * optional property, reading always ends in the primary constructor.
 */
package org.pelterex.connect.openfeature.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiEvaluationContextJsonAdapter(moshi: Moshi): NamedJsonAdapter<EvaluationContext>("KotshiJsonAdapter(EvaluationContext)") {
  private val contextAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "context")

  private val options: JsonReader.Options = JsonReader.Options.of("context")

  override fun toJson(writer: JsonWriter, value: EvaluationContext?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("context")
    this.contextAdapter.toJson(writer, value.context)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): EvaluationContext? = when {
    // A JSON null gives a null EvaluationContext instead of an error.
    reader.peek() == JsonReader.Token.NULL -> reader.nextNull<EvaluationContext>()
    else -> {
      var context_: Map<String, Any>? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(this.options)) {
          0 -> context_ = this.contextAdapter.fromJson(reader)
          -1 -> {
            // Any other name is skipped together with its value.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      var errorBuilder: StringBuilder? = null
      // An absent context and an explicit null both land here, since the variable starts as null.
      if (context_ == null) {
        errorBuilder = errorBuilder.appendNullableError("context")
      }
      if (errorBuilder != null) {
        errorBuilder.append(" (at path ").append(reader.path).append(')')
        throw JsonDataException(errorBuilder.toString())
      }
      // The !! cannot fail here, because a null context has already thrown above.
      EvaluationContext(
        context_!!
      )
    }
  }
}
