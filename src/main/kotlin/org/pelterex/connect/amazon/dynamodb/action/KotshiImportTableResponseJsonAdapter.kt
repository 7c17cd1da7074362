/*
 * Converts ImportTableResponse to and from a JSON object whose single key, ImportTableDescription,
 * is handled by a Moshi adapter fetched once at construction. Reading skips every other key. It
 * then insists that the description was found and throws JsonDataException with the reader path
 * when the key was absent or decoded to null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.dynamodb.model.ImportTableDescription
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiImportTableResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ImportTableResponse>("KotshiJsonAdapter(ImportTableResponse)") {
    private val importTableDescriptionAdapter: JsonAdapter<ImportTableDescription> = moshi.adapter(ImportTableDescription::class.java, emptySet(), "ImportTableDescription")

    private val options: JsonReader.Options = JsonReader.Options.of("ImportTableDescription")

    override fun toJson(writer: JsonWriter, value_: ImportTableResponse?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("ImportTableDescription")
        importTableDescriptionAdapter.toJson(writer, value_.importTableDescription)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ImportTableResponse? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var importTableDescription: ImportTableDescription? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // With a duplicate key the last occurrence wins, since each one reassigns the
                // variable.
                0 -> importTableDescription = importTableDescriptionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The check only runs after endObject, so an object holding nothing but unknown keys is
        // read completely and then rejected. For example, an empty object fails with an error
        // naming ImportTableDescription.
        var errorBuilder: StringBuilder? = null
        if (importTableDescription == null) {
            errorBuilder = errorBuilder.appendNullableError("ImportTableDescription")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        return ImportTableResponse(
            importTableDescription = importTableDescription!!
        )
    }
}
