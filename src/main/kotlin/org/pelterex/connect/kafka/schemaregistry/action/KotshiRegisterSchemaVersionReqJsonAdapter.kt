/*
 * Converts a schema registration request, which holds a schema, its type and a list of references,
 * to and from a JSON object. toJson writes schema, schemaType and references in that order, or a
 * JSON null for a null request; fromJson reads the keys in any order and skips unknown ones. After
 * the object closes, every field that is still null is named in a single JsonDataException
 * carrying the reader's path. A returned request therefore always has all three fields set.
 */
package org.pelterex.connect.kafka.schemaregistry.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.apache.avro.Schema
import org.pelterex.connect.kafka.schemaregistry.model.SchemaType
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiRegisterSchemaVersionReqJsonAdapter(moshi: Moshi) : NamedJsonAdapter<RegisterSchemaVersionReq>("KotshiJsonAdapter(${RegisterSchemaVersionReq::class.java.simpleName})") {
    private val schemaAdapter: JsonAdapter<Schema> = moshi.adapter(Schema::class.java, emptySet(), "schema")
    private val schemaTypeAdapter: JsonAdapter<SchemaType> = moshi.adapter(SchemaType::class.java, emptySet(), "schemaType")
    /**
     * The list type is built with Types.newParameterizedType so that Moshi supplies a List adapter
     * whose elements are handled by the References adapter this Moshi instance holds.
     */
    private val referencesAdapter: JsonAdapter<List<References>> = moshi.adapter(Types.newParameterizedType(List::class.java, References::class.java), emptySet(), "references")

    override fun toJson(writer: JsonWriter, value: RegisterSchemaVersionReq?) {
        if (value == null) {
            writer.nullValue()
            return 
        }
        
        writer.beginObject()
                .name("schema")
        schemaAdapter.toJson(writer, value.schema)
        writer.name("schemaType")
        schemaTypeAdapter.toJson(writer, value.schemaType)
        writer.name("references")
        referencesAdapter.toJson(writer, value.references)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): RegisterSchemaVersionReq? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<RegisterSchemaVersionReq>()
        }

        var schema: Schema? = null
        var schemaType: SchemaType? = null
        var references: List<References>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> schema = schemaAdapter.fromJson(reader)
                1 -> schemaType = schemaTypeAdapter.fromJson(reader)
                // An empty JSON array yields an empty list, which is non-null and passes the check
                // below; only an absent key or a null result from the list adapter is reported.
                2 -> references = referencesAdapter.fromJson(reader)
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
        if (schemaType == null) {
            exception = exception.appendNullableError("schemaType")
        }
        if (references == null) {
            exception = exception.appendNullableError("references")
        }
        if (exception != null) {
            exception.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(exception.toString())
        }
        // The non-null assertions cannot fail here, because any null field has already led to the
        // throw above.
        return RegisterSchemaVersionReq(
                schema = schema!!,
                schemaType = schemaType!!,
                references = references!!
        )
    }

    private companion object {
        val options: JsonReader.Options = JsonReader.Options.of("schema", "schemaType", "references")
    }
}
