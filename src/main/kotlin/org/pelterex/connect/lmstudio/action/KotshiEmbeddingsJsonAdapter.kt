/*
 * Converts Embeddings objects to and from JSON objects with the keys data, model and usage, and
 * hands each value to a nested Moshi adapter that is built once in the constructor. Writing emits
 * all three keys in that fixed order. Reading accepts the keys in any order and skips keys it does
 * not know. It then throws JsonDataException naming every key that was absent or null.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.ai.model.ModelName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiEmbeddingsJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<Embeddings>(
    "KotshiJsonAdapter(Embeddings)"
) {
    /**
     * The adapter is requested for the parameterized type List<Embedding> rather than the raw
     * List, so Moshi also resolves the element adapter for Embedding.
     */
    private val dataAdapter = moshi.adapter<List<Embedding>>(
        Types.newParameterizedType(List::class.java, Embedding::class.java),
        emptySet(),
        "data"
    )

    private val modelAdapter = moshi.adapter<ModelName>(
        ModelName::class.java,
        emptySet(),
        "model"
    )

    private val usageAdapter = moshi.adapter<Usage>(
        Usage::class.java,
        emptySet(),
        "usage"
    )

    /**
     * The order of these names fixes the branch numbers in fromJson: 0 is data, 1 is model and 2
     * is usage.
     */
    private val options = JsonReader.Options.of("data", "model", "usage")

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
        if (reader.peek() == JsonReader.Token.NULL) {
            // A JSON null in place of the whole object yields null rather than an exception.
            return reader.nextNull()
        }
        var data: List<Embedding>? = null
        var model: ModelName? = null
        var usage: Usage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one. selectName
            // returns -1 without consuming an unmatched name, so that name must be skipped before
            // its value.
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
        var missingProperty: StringBuilder? = null
        // A nested adapter that meets an explicit JSON null returns null, so {"data":null,...} is
        // reported as missing, just like an absent key.
        if (data == null) {
            missingProperty = missingProperty.appendNullableError("data")
        }
        if (model == null) {
            missingProperty = missingProperty.appendNullableError("model")
        }
        if (usage == null) {
            missingProperty = missingProperty.appendNullableError("usage")
        }
        if (missingProperty != null) {
            // The path is read after endObject, so it points just past the closed object.
            missingProperty.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(missingProperty.toString())
        }
        // These non-null assertions cannot fail, because any null value caused a throw above.
        return Embeddings(
            data = data!!,
            model = model!!,
            usage = usage!!
        )
    }
}
