/*
 * Converts Embedding values to and from JSON objects that hold an embedding float array and an int
 * index. The float array goes through a FloatArray adapter obtained from Moshi, while index is
 * read and written directly as an int. fromJson requires both members and reports every missing
 * one in a single JsonDataException.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiEmbeddingJsonAdapter(moshi: Moshi): NamedJsonAdapter<Embedding>("KotshiJsonAdapter(Embedding)") {
    private val embeddingAdapter = moshi.adapter<FloatArray?>(FloatArray::class.java, emptySet(), "embedding")

    /**
     * The order of these names must match the numbered branches in fromJson, which are 0 for
     * embedding and 1 for index.
     */
    private val options = JsonReader.Options.of("embedding", "index")

    override fun toJson(writer: JsonWriter, value: Embedding?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("embedding")
        embeddingAdapter.toJson(writer, value.embedding)
        writer.name("index")
        writer.value(value.index)
        writer.endObject()
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): Embedding? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var embedding: FloatArray? = null
        // An Int cannot be null, so this flag is the only record of whether index appeared with a
        // value; without it, an absent index would become 0.
        var indexIsSet = false
        var index: Int = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> embedding = embeddingAdapter.fromJson(reader)
                // A JSON null index is skipped without setting the flag, so
                // {"embedding":[0.5],"index":null} fails just like a body with no index.
                1 -> if (reader.peek() != JsonReader.Token.NULL) {
                    index = reader.nextInt()
                    indexIsSet = true
                } else {
                    reader.skipValue()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        run {
            var errorBuilder: StringBuilder? = null
            // An empty array is present and passes; only a missing embedding, or one that its
            // adapter decoded to null, fails here.
            if (embedding == null) {
                errorBuilder = errorBuilder.appendNullableError("embedding")
            }
            if (!indexIsSet) {
                errorBuilder = errorBuilder.appendNullableError("index")
            }
            if (errorBuilder != null) {
                errorBuilder.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(errorBuilder.toString())
            }
        }
        // embedding is non-null at this point, because the check above throws otherwise.
        val result = Embedding(
            embedding = embedding!!,
            index = index
        )
        return result
    }
}
