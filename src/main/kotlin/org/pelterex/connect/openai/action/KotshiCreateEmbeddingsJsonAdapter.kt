/*
 * Converts CreateEmbeddings to and from a JSON object with the keys "model" and "input", handing
 * each value to an adapter that Moshi supplies for its type. Writing emits both keys in that fixed
 * order. Reading accepts the keys in any order and ignores unknown ones, but fails if either key
 * is absent or null.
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
class KotshiCreateEmbeddingsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreateEmbeddings>("KotshiJsonAdapter(CreateEmbeddings)") {
    /**
     * Both delegate adapters are fetched once from Moshi at construction, with no qualifier
     * annotations, and reused on every call.
     */
    private val modelAdapter: JsonAdapter<ModelName> = moshi.adapter(ModelName::class.java, emptySet(), "model")
    private val inputAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "input")
    
    /**
     * selectName returns a key's position in this list, so 0 means model and 1 means input; the
     * when branches below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "model", "input")
    
    override fun toJson(writer: JsonWriter, value: CreateEmbeddings?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("model")
        modelAdapter.toJson(writer, value.model)
        writer.name("input")
        inputAdapter.toJson(writer, value.input)
        writer.endObject()
    }
    
    override fun fromJson(reader: JsonReader): CreateEmbeddings? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<CreateEmbeddings>()
        
        
        var model: ModelName? = null
        
        var input: List<String>? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null yields null here and is then reported exactly like a
                // missing key; if a key repeats, the last value wins.
                0 -> model = modelAdapter.fromJson(reader)
                
                1 -> input = inputAdapter.fromJson(reader)
                
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields are gathered into one message, so a body lacking both keys reports model
        // and input together instead of stopping at the first.
        var _exception: StringBuilder? = null
        if (model == null) {
            _exception = _exception.appendNullableError("model")
        }
        
        if (input == null) {
            _exception = _exception.appendNullableError("input")
        }
        
        if (_exception != null) {
            _exception.append(" (at path ${reader.path})")
            throw JsonDataException(_exception.toString())
        }
        
        // These non-null assertions cannot fail, because any null was already turned into the
        // exception above.
        return CreateEmbeddings(
            model = model!!,
            input = input!!
        )
    }
}
