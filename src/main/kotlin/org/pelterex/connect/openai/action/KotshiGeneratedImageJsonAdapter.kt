/*
 * Converts GeneratedImage values to and from JSON objects with the keys "created" and "data". Each
 * field goes through its own Moshi adapter, which is built once in the constructor. Writing emits
 * both keys in a fixed order. Reading accepts the keys in any order, skips unknown keys and throws
 * unless both fields end up non-null. A JSON null maps to a Kotlin null in both directions.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiGeneratedImageJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GeneratedImage>("KotshiJsonAdapter(GeneratedImage)") {
    private val createdAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "created")
    private val dataAdapter: JsonAdapter<List<ImageData>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ImageData::class.java), emptySet(), "data")

    /**
     * selectName returns 0 for "created", 1 for "data" and -1 for any other key, which matches the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("created", "data")

    override fun toJson(writer: JsonWriter, value: GeneratedImage?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()

        writer.name("created")
        createdAdapter.toJson(writer, value.created)

        writer.name("data")
        dataAdapter.toJson(writer, value.data)

        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): GeneratedImage? {
        // nextNull consumes the null token so that the reader moves past this value before
        // returning.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        var created: Timestamp? = null
        var data: List<ImageData>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    created = createdAdapter.fromJson(reader)
                }

                1 -> {
                    data = dataAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    // The name and its whole value are both skipped, so nested objects under
                    // unknown keys do not break the loop.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A field counts as missing when its key was absent or its adapter returned null. All
        // missing fields go into one message, so an empty object reports both "created" and "data"
        // in a single exception.
        var missingProperty: StringBuilder? = null
        if (created == null) {
            missingProperty = missingProperty.appendNullableError("created")
        }
        if (data == null) {
            missingProperty = missingProperty.appendNullableError("data")
        }

        if (missingProperty != null) {
            missingProperty.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(missingProperty.toString())
        }

        // These non-null assertions cannot fail, because any null field has already caused the
        // throw above.
        return GeneratedImage(
            created = created!!,
            data = data!!
        )
    }
}
