/*
 * Converts a RegisteredSchemaVersion, which combines subject, id, version and an Avro Schema, to
 * and from a JSON object. Each field goes through its own Moshi adapter, created once in the
 * constructor. toJson writes the four keys in the order subject, id, version, schema, while
 * fromJson accepts them in any order and drops unknown keys. Reading ends by checking all four
 * fields and throwing a single JsonDataException that lists each one still null, so the object is
 * built only when every field is present.
 */
package org.pelterex.connect.kafka.schemaregistry.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.apache.avro.Schema
import org.pelterex.connect.kafka.schemaregistry.model.SchemaId
import org.pelterex.connect.kafka.schemaregistry.model.Subject
import org.pelterex.connect.kafka.schemaregistry.model.Version
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiRegisteredSchemaVersionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<RegisteredSchemaVersion>("KotshiJsonAdapter(${RegisteredSchemaVersion::class.java.simpleName})") {
    private val subjectAdapter: JsonAdapter<Subject> = moshi.adapter(Subject::class.java, emptySet(), "subject")
    private val idAdapter: JsonAdapter<SchemaId> = moshi.adapter(SchemaId::class.java, emptySet(), "id")
    private val versionAdapter: JsonAdapter<Version> = moshi.adapter(Version::class.java, emptySet(), "version")
    /**
     * Moshi must be able to supply an adapter for Schema; if it has none, constructing this
     * adapter fails.
     */
    private val schemaAdapter: JsonAdapter<Schema> = moshi.adapter(Schema::class.java, emptySet(), "schema")

    override fun toJson(writer: JsonWriter, value: RegisteredSchemaVersion?) {
        if (value == null) {
            writer.nullValue()
            return 
        }
        
        writer.beginObject()
                .name("subject")
        subjectAdapter.toJson(writer, value.subject)
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("version")
        versionAdapter.toJson(writer, value.version)
        writer.name("schema")
        schemaAdapter.toJson(writer, value.schema)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): RegisteredSchemaVersion? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<RegisteredSchemaVersion>()
        }

        var subject: Subject? = null
        var id: SchemaId? = null
        var version: Version? = null
        var schema: Schema? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices follow the options list: for an input holding only subject and schema, only
            // branches 0 and 3 run, which leaves id and version null.
            when (reader.selectName(options)) {
                0 -> subject = subjectAdapter.fromJson(reader)
                1 -> id = idAdapter.fromJson(reader)
                2 -> version = versionAdapter.fromJson(reader)
                3 -> schema = schemaAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        // Continuing that case, the checks below append id and then version to the same message,
        // which ends with the reader's path before it is thrown.
        var exception: StringBuilder? = null
        if (subject == null) {
            exception = exception.appendNullableError("subject")
        }
        if (id == null) {
            exception = exception.appendNullableError("id")
        }
        if (version == null) {
            exception = exception.appendNullableError("version")
        }
        if (schema == null) {
            exception = exception.appendNullableError("schema")
        }
        if (exception != null) {
            exception.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(exception.toString())
        }
        return RegisteredSchemaVersion(
                subject = subject!!,
                id = id!!,
                version = version!!,
                schema = schema!!
        )
    }

    private companion object {
        /**
         * The order of names here defines the indices matched in fromJson, so reordering one
         * requires reordering the other.
         */
        val options: JsonReader.Options = JsonReader.Options.of("subject", "id", "version", "schema")
    }
}
