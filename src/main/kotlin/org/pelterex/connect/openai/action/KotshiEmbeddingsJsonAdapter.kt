/*
 * Reads and writes Embeddings as a JSON object holding "data", "model" and "usage", each handled
 * by a Moshi adapter for its type. Output always contains the three keys in that order. Input may
 * list them in any order and may carry extra keys, which are skipped. All three must be present
 * and non-null, or a JsonDataException naming every absent key and the reader path is thrown.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.ai.model.ModelName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiEmbeddingsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Embeddings>("KotshiJsonAdapter(Embeddings)") {
    /**
     * The list type is built with Types.newParameterizedType so that Moshi picks an element
     * adapter for Embedding instead of treating the value as a raw list.
     */
    private val dataAdapter: JsonAdapter<List<Embedding>> = moshi.adapter(Types.newParameterizedType(List::class.java, Embedding::class.java), emptySet(), "data")
    private val modelAdapter: JsonAdapter<ModelName> = moshi.adapter(ModelName::class.java, emptySet(), "model")
    private val usageAdapter: JsonAdapter<Usage> = moshi.adapter(Usage::class.java, emptySet(), "usage")
    
    /**
     * The indexes 0, 1 and 2 returned by selectName follow this order: data, model, usage.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "data", "model", "usage")
    
    override fun toJson(writer: JsonWriter, value: Embeddings?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("model")
        modelAdapter.toJson(writer, value.model)
        writer.name("usage")
        usageAdapter.toJson(writer, value.usage)
        writer.endObject()
    }
    
    override fun fromJson(reader: JsonReader): Embeddings? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<Embeddings>()
        
        
        var data: List<Embedding>? = null
        
        var model: ModelName? = null
        
        var usage: Usage? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means the name matched none of the options; skipName followed by
            // skipValue then discards both the key and its whole value, even when that value is
            // nested.
            when (reader.selectName(options)) {
                0 -> data = dataAdapter.fromJson(reader)
                
                1 -> model = modelAdapter.fromJson(reader)
                
                2 -> usage = usageAdapter.fromJson(reader)
                
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"data": []} ends with model and usage both null, so the message lists both
        // names before the path is appended.
        var _exception: StringBuilder? = null
        if (data == null) {
            _exception = _exception.appendNullableError("data")
        }
        
        if (model == null) {
            _exception = _exception.appendNullableError("model")
        }
        
        if (usage == null) {
            _exception = _exception.appendNullableError("usage")
        }
        
        if (_exception != null) {
            _exception.append(" (at path ${reader.path})")
            throw JsonDataException(_exception.toString())
        }
        
        return Embeddings(
            data = data!!,
            model = model!!,
            usage = usage!!
        )
    }
}
