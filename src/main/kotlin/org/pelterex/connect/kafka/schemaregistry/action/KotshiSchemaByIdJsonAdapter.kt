/*
 * Converts a SchemaById, which holds only an Avro Schema, to and from a JSON object with the
 * single key schema; on read it throws a JsonDataException when that key is absent or decodes to
 * null.
 */
package org.pelterex.connect.kafka.schemaregistry.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.apache.avro.Schema
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiSchemaByIdJsonAdapter(moshi: Moshi) : NamedJsonAdapter<SchemaById>("KotshiJsonAdapter(${SchemaById::class.java.simpleName})") {
    private val schemaAdapter: JsonAdapter<Schema> = moshi.adapter(Schema::class.java, emptySet(), "schema")

    override fun toJson(writer: JsonWriter, value: SchemaById?) {
        if (value == null) {
            writer.nullValue()
            return 
        }
        
        writer.beginObject()
                .name("schema")
        // How the schema itself appears in JSON is decided by the Schema adapter that Moshi
        // supplies, not by this class.
        schemaAdapter.toJson(writer, value.schema)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): SchemaById? {
        if (reader.peek() == JsonReader.Token.NULL) {
            // A top-level JSON null is consumed and returned as null instead of being treated as a
            // missing schema.
            return reader.nextNull<SchemaById>()
        }

        var schema: Schema? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> schema = schemaAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        var exception: StringBuilder? = null
        if (schema == null) {
            exception = exception.appendNullableError("schema")
        }
        if (exception != null) {
            exception.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(exception.toString())
        }
        return SchemaById(
                schema = schema!!
        )
    }

    private companion object {
        /**
         * Options pre-encodes the key so that selectName can match it; index 0 is the branch that
         * fills schema.
         */
        val options: JsonReader.Options = JsonReader.Options.of("schema")
    }
}
