/*
 * Converts ResponseFormat.JsonSchema to and from a JSON object with the keys strict, json_schema
 * and type. toJson always writes type as the fixed string "json_schema", then strict, then the
 * schema map through Moshi's map adapter. fromJson reads and discards any type value, needs both
 * strict and json_schema, and reports every missing one in a single JsonDataException that ends
 * with the reader path.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiResponseFormat_JsonSchemaJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ResponseFormat.JsonSchema>("KotshiJsonAdapter(ResponseFormat.JsonSchema)") {
    /**
     * The schema has no fixed shape, so it is read and written as a String-keyed map of arbitrary
     * values.
     */
    private val json_schemaAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "json_schema")

    private val options: JsonReader.Options = JsonReader.Options.of("strict", "json_schema", "type")

    override fun toJson(writer: JsonWriter, value: ResponseFormat.JsonSchema?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        // type is not stored on the object; the same constant is written for every value.
        writer.name("type").value("json_schema")
        writer.name("strict").value(value.strict)
        writer.name("json_schema")
        json_schemaAdapter.toJson(writer, value.json_schema)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ResponseFormat.JsonSchema? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        var strict: Boolean? = null
        var json_schema: Map<String, Any?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null leaves strict null, so it fails the required check below just
                // as an absent key does.
                0 -> strict = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextBoolean()
                1 -> json_schema = json_schemaAdapter.fromJson(reader)
                // The type value is consumed and dropped, so any string is accepted; a non-string
                // value makes nextString throw.
                2 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        if (strict == null) errorBuilder = errorBuilder.appendNullableError("strict")
        if (json_schema == null) errorBuilder = errorBuilder.appendNullableError("json_schema")
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // These !! cannot fail, because a null strict or json_schema threw above.
        return ResponseFormat.JsonSchema(strict = strict!!, json_schema = json_schema!!)
    }
}
