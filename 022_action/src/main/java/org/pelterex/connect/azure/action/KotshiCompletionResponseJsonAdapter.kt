package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.ai.model.ModelName
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiCompletionResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CompletionResponse>("KotshiJsonAdapter(CompletionResponse)") {
  private val createdAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "created")

  private val modelAdapter: JsonAdapter<ModelName> = moshi.adapter(ModelName::class.java, emptySet(), "model")

  private val choicesAdapter: JsonAdapter<List<Choice>> = moshi.adapter(Types.newParameterizedType(List::class.java, Choice::class.java), emptySet(), "choices")

  private val usageAdapter: JsonAdapter<Usage> = moshi.adapter(Usage::class.java, emptySet(), "usage")

  private val options = JsonReader.Options.of("id", "created", "model", "choices", "usage")

  override fun toJson(writer: JsonWriter, value: CompletionResponse?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("id").value(value.id)
    writer.name("created")
    createdAdapter.toJson(writer, value.created)
    writer.name("model")
    modelAdapter.toJson(writer, value.model)
    writer.name("choices")
    choicesAdapter.toJson(writer, value.choices)
    writer.name("usage")
    usageAdapter.toJson(writer, value.usage)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CompletionResponse? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var id: String? = null
    var created: Timestamp? = null
    var model: ModelName? = null
    var choices: List<Choice>? = null
    var usage: Usage? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        1 -> created = createdAdapter.fromJson(reader)
        2 -> model = modelAdapter.fromJson(reader)
        3 -> choices = choicesAdapter.fromJson(reader)
        4 -> usage = usageAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (id == null) errorBuilder = errorBuilder.appendNullableError("id")
    if (created == null) errorBuilder = errorBuilder.appendNullableError("created")
    if (model == null) errorBuilder = errorBuilder.appendNullableError("model")
    if (choices == null) errorBuilder = errorBuilder.appendNullableError("choices")
    if (usage == null) errorBuilder = errorBuilder.appendNullableError("usage")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return CompletionResponse(id = id!!, created = created!!, model = model!!, choices = choices!!, usage = usage!!)
  }
}
