/*
 * Converts a RegisteredSchema to and from a JSON object with the single key id; it writes JSON
 * null for a null value and, on read, rejects an object whose id stays null.
 */
package org.pelterex.connect.kafka.schemaregistry.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.kafka.schemaregistry.model.SchemaId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiRegisteredSchemaJsonAdapter(moshi: Moshi) : NamedJsonAdapter<RegisteredSchema>("KotshiJsonAdapter(${RegisteredSchema::class.java.simpleName})") {
    /**
     * Reads and writes of id go through the SchemaId adapter from Moshi, so the JSON form of id is
     * whatever that adapter produces.
     */
    private val idAdapter: JsonAdapter<SchemaId> = moshi.adapter(SchemaId::class.java, emptySet(), "id")

    override fun toJson(writer: JsonWriter, value: RegisteredSchema?) {
        if (value == null) {
            writer.nullValue()
            return 
        }
        
        writer.beginObject()
                .name("id")
        idAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): RegisteredSchema? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<RegisteredSchema>()
        }

        var id: SchemaId? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Any key other than id returns -1 and is skipped along with its value, so an
                // object with id plus extra keys still parses.
                0 -> id = idAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        var exception: StringBuilder? = null
        // An empty object, or one whose id decodes to null, ends here with a JsonDataException
        // naming id and the reader's path.
        if (id == null) {
            exception = exception.appendNullableError("id")
        }
        if (exception != null) {
            exception.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(exception.toString())
        }
        return RegisteredSchema(
                id = id!!
        )
    }

    private companion object {
        val options: JsonReader.Options = JsonReader.Options.of("id")
    }
}
