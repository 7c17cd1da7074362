/*
 * Reads and writes EvaluationResult as a JSON object. toJson writes the five properties in a fixed
 * order, passing key, value and metadata to adapters taken from Moshi once at construction.
 * fromJson accepts the names in any order, collects them in local variables and builds the result
 * only after the object closes, throwing JsonDataException when key is absent.
 */
package org.pelterex.connect.openfeature.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiEvaluationResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<EvaluationResult>("KotshiJsonAdapter(EvaluationResult)") {
  private val keyAdapter: JsonAdapter<FlagKey> = moshi.adapter(FlagKey::class.java, emptySet(), "key")

  private val valueAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "value")

  private val metadataAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(
      Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "metadata")

  /**
   * selectName returns a name's position in this list, so the order here must match the numbered
   * branches in fromJson.
   */
  private val options = JsonReader.Options.of("key", "value", "reason", "variant", "metadata")

  override fun toJson(writer: JsonWriter, value: EvaluationResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("key")
    keyAdapter.toJson(writer, value.key)
    writer.name("value")
    valueAdapter.toJson(writer, value.value)
    // A null reason or variant goes through writer.value as JSON null, and the writer's
    // serializeNulls setting decides whether the name is kept.
    writer.name("reason").value(value.reason)
    writer.name("variant").value(value.variant)
    writer.name("metadata")
    metadataAdapter.toJson(writer, value.metadata)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): EvaluationResult? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var key: FlagKey? = null
    var value: Any? = null
    var reason: String? = null
    var variant: String? = null
    var metadata: Map<String, Any>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name overwrites the earlier value, so the last one wins.
      when (reader.selectName(options)) {
        0 -> key = keyAdapter.fromJson(reader)
        1 -> value = valueAdapter.fromJson(reader)
        2 -> reason = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        3 -> variant = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        4 -> metadata = metadataAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // For example, {"value":true} leaves key null, so the thrown message names key and the
    // reader's path; the optional properties never add errors.
    if (key == null) errorBuilder = errorBuilder.appendNullableError("key")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return EvaluationResult(key = key!!, value = value, reason = reason, variant = variant, metadata = metadata)
  }
}
