/*
 * Converts ModelInfo to and from a JSON object with "model_name", "model_type" and
 * "model_provider_name". Each key is handled by a Moshi adapter for its own type. All three
 * properties are required, so there is no mask and no reflective constructor. The object is built
 * directly once every value is non-null.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.ai.model.ModelName
import org.pelterex.connect.azure.ModelProvider
import org.pelterex.connect.azure.ModelType
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiModelInfoJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ModelInfo>("KotshiJsonAdapter(ModelInfo)") {
    private val model_nameAdapter: JsonAdapter<ModelName> = moshi.adapter(`ModelName`::class.java, emptySet(), "model_name")
    private val model_typeAdapter: JsonAdapter<ModelType> = moshi.adapter(`ModelType`::class.java, emptySet(), "model_type")
    private val model_provider_nameAdapter: JsonAdapter<ModelProvider> = moshi.adapter(`ModelProvider`::class.java, emptySet(), "model_provider_name")
    
    /**
     * The order gives the indices 0, 1 and 2 used by the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("model_name", "model_type", "model_provider_name")
    

    /**
     * A null value is written as a JSON null; otherwise all three names are written in a fixed
     * order.
     */
    override fun toJson(writer: JsonWriter, value: ModelInfo?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        
        writer.beginObject()
        writer.name("model_name")
        model_nameAdapter.toJson(writer, value.`model_name`)
        writer.name("model_type")
        model_typeAdapter.toJson(writer, value.`model_type`)
        writer.name("model_provider_name")
        model_provider_nameAdapter.toJson(writer, value.`model_provider_name`)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ModelInfo? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ModelInfo>()
        }
        var `model_name`: ModelName? = null
        var `model_type`: ModelType? = null
        var `model_provider_name`: ModelProvider? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> `model_name` = model_nameAdapter.fromJson(reader)
                1 -> `model_type` = model_typeAdapter.fromJson(reader)
                2 -> `model_provider_name` = model_provider_nameAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are dropped, so extra fields in the input do not cause an
                    // error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each null property is added to the same builder, so one exception lists every missing
        // name, not only the first one found.
        var missingProperty: StringBuilder? = null
        if (`model_name` == null) {
            missingProperty = missingProperty.appendNullableError("model_name")
        }
        if (`model_type` == null) {
            missingProperty = missingProperty.appendNullableError("model_type")
        }
        if (`model_provider_name` == null) {
            missingProperty = missingProperty.appendNullableError("model_provider_name")
        }
        if (missingProperty != null) {
            // The path is appended once, after all the names have been collected.
            missingProperty.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(missingProperty.toString())
        }

        // The !! assertions cannot fail here, because any null would have caused the throw above.
        return ModelInfo(
            model_name = `model_name`!!,
            model_type = `model_type`!!,
            model_provider_name = `model_provider_name`!!
        )
    }
}
