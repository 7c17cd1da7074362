/*
 * Converts FileScope to and from a JSON object with two string keys, type and id, and both are
 * required. Unknown keys are skipped. Because neither property has a default, there is no mask or
 * reflective constructor: reading either throws or calls the constructor directly.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token.NULL
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress("FunctionName", "RedundantExplicitType", "LocalVariableName")
class KotshiFileScopeJsonAdapter : NamedJsonAdapter<FileScope>("KotshiJsonAdapter(FileScope)") {

    /**
     * Index 0 is type and index 1 is id, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id")

    override fun toJson(writer: JsonWriter, value: FileScope?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type")
        writer.value(value.type)
        writer.name("id")
        writer.value(value.id)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): FileScope? {
        if (reader.peek() == NULL) {
            return reader.nextNull<FileScope?>()
        }
        var type: String? = null
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null is skipped and leaves the local null, so it is reported as
                // missing in the same way as an absent key.
                0 -> if (reader.peek() == NULL ) {
                    reader.skipValue()
                } else {
                    type = reader.nextString()  as kotlin.String
                }
                1 -> if (reader.peek() == NULL ) {
                    reader.skipValue()
                } else {
                    id = reader.nextString()  as kotlin.String
                }
            }
        }
        reader.endObject()
        run {
            // Both names are collected before the throw, so an empty object produces a single
            // error naming type and id, followed by the reader's path.
            var _missingProperties: StringBuilder? = null
            if (type == null) {
                _missingProperties = _missingProperties.appendNullableError("type")
            }
            if (id == null) {
                _missingProperties = _missingProperties.appendNullableError("id")
            }
            if (_missingProperties != null) {
                _missingProperties.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(_missingProperties.toString())
            }
        }
        return FileScope(
            type = type!!,
            id = id!!
        )
    }
}
