/*
 * Converts a References value to and from a JSON object with the keys name, subject and version,
 * handing each value to the adapter Moshi supplies for that field's type. Writing emits the three
 * keys in that fixed order, or a bare JSON null for a null value. Reading accepts the keys in any
 * order and skips unknown ones. It then throws a JsonDataException naming every field that is
 * still null before the object is built.
 */
package org.pelterex.connect.kafka.schemaregistry.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.kafka.schemaregistry.model.SchemaName
import org.pelterex.connect.kafka.schemaregistry.model.Subject
import org.pelterex.connect.kafka.schemaregistry.model.Version
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiReferencesJsonAdapter(moshi: Moshi) : NamedJsonAdapter<References>("KotshiJsonAdapter(${References::class.java.simpleName})") {
    /**
     * Field adapters are resolved once, when this adapter is constructed, and reused on every
     * call.
     */
    private val nameAdapter: JsonAdapter<SchemaName> = moshi.adapter(SchemaName::class.java, emptySet(), "name")
    private val subjectAdapter: JsonAdapter<Subject> = moshi.adapter(Subject::class.java, emptySet(), "subject")
    private val versionAdapter: JsonAdapter<Version> = moshi.adapter(Version::class.java, emptySet(), "version")

    override fun toJson(writer: JsonWriter, value: References?) {
        if (value == null) {
            writer.nullValue()
            return 
        }
        
        writer.beginObject()
                .name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("subject")
        subjectAdapter.toJson(writer, value.subject)
        writer.name("version")
        versionAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): References? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<References>()
        }

        var name: SchemaName? = null
        var subject: Subject? = null
        var version: Version? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, so 0, 1 and 2 follow name, subject
            // and version; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> name = nameAdapter.fromJson(reader)
                1 -> subject = subjectAdapter.fromJson(reader)
                2 -> version = versionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // On -1, selectName leaves the name unread, so skipName comes first; skipValue
                    // then passes over the whole value, whether it is nested or not.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        // Missing fields are gathered into one message rather than failing at the first, so an
        // object lacking subject and version reports both at once.
        var exception: StringBuilder? = null
        if (name == null) {
            exception = exception.appendNullableError("name")
        }
        if (subject == null) {
            exception = exception.appendNullableError("subject")
        }
        if (version == null) {
            exception = exception.appendNullableError("version")
        }
        if (exception != null) {
            exception.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(exception.toString())
        }
        return References(
                name = name!!,
                subject = subject!!,
                version = version!!
        )
    }

    private companion object {
        val options: JsonReader.Options = JsonReader.Options.of("name", "subject", "version")
    }
}
