/*
 * Converts CreateEmbeddings values to and from JSON objects that hold a model name and an input
 * list of strings, and both members are required when reading. The ModelName and List<String>
 * adapters come from the Moshi instance at construction. fromJson collects both values into
 * nullable locals, checks them, and only then calls the constructor.
 */
package org.pelterex.connect.lmstudio.action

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
class KotshiCreateEmbeddingsJsonAdapter(moshi: Moshi): NamedJsonAdapter<CreateEmbeddings>("KotshiJsonAdapter(CreateEmbeddings)") {
    private val modelAdapter = moshi.adapter<ModelName>(ModelName::class.java, emptySet(), "model")

    /**
     * Built as a parameterized type so that Moshi supplies a list adapter whose elements are
     * decoded as strings.
     */
    private val inputAdapter = moshi.adapter<List<String>>(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "input")

    /**
     * selectName returns 0 for model and 1 for input, matching the branches in fromJson.
     */
    private val options = JsonReader.Options.of("model", "input")

    @OptIn(ExperimentalStdlibApi::class)
    override fun toJson(writer: JsonWriter, value: CreateEmbeddings?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Members are written in the fixed order model, then input.
        writer.beginObject()
        writer.name("model")
        modelAdapter.toJson(writer, value.model)
        writer.name("input")
        inputAdapter.toJson(writer, value.input)
        writer.endObject()
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): CreateEmbeddings? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var model: ModelName? = null
        var input: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated member simply overwrites the earlier value, so the last occurrence in
                // the object wins.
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
        // Both checks run before anything is thrown, so a body missing both model and input names
        // both in one JsonDataException, followed by the reader's path.
        run {
            var errorBuilder: StringBuilder? = null
            if (model == null) {
                errorBuilder = errorBuilder.appendNullableError("model")
            }
            if (input == null) {
                errorBuilder = errorBuilder.appendNullableError("input")
            }
            if (errorBuilder != null) {
                errorBuilder.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(errorBuilder.toString())
            }
        }
        // The !! operators cannot fail here, because the checks above throw whenever either value
        // is null.
        val result = CreateEmbeddings(
            model = model!!,
            input = input!!
        )
        return result
    }
}
