/*
 * Converts ResponseFormat.JsonSchema to and from an object with a "type" label, a required boolean
 * "strict" and a required "json_schema" map. Writing emits the label first, then both fields.
 * Reading collects the fields in any order and ignores the label and unknown keys. It builds the
 * value only after both required fields are known.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress(
    "DEPRECATION",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "REDUNDANT_PROJECTION",
    "RedundantVisibilityModifier",
    "unused"
)
public class KotshiResponseFormat_JsonSchemaJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ResponseFormat.JsonSchema>("KotshiJsonAdapter(ResponseFormat.JsonSchema)") {
    /**
     * Decodes the schema as a generic string-keyed map whose nested values take Moshi's default
     * shapes for Any.
     */
    private val json_schemaAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java,
        String::class.java, Any::class.java), emptySet(), "json_schema") as
        JsonAdapter<Map<String, Any?>>

    private val options: JsonReader.Options = JsonReader.Options.of(
        "strict",
        "json_schema",
        "type",
    )

    public override fun toJson(writer: JsonWriter, `value`: ResponseFormat.JsonSchema?): Unit {
        if (`value` == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type").value("json_schema")
        writer.name("strict").value(value.strict)
        writer.name("json_schema")
        json_schemaAdapter.toJson(writer, value.json_schema)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): ResponseFormat.JsonSchema? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        // strict_isSet tracks presence separately because false is both the placeholder and a
        // valid value.
        var strict: Boolean = false
        var strict_isSet: Boolean = false
        var json_schema: Map<String, Any?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for "strict" is skipped, so it counts as missing and fails below
                    // rather than becoming false.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        strict = reader.nextBoolean()
                        strict_isSet = true
                    }
                }
                1 -> json_schema = json_schemaAdapter.fromJson(reader)
                // The label is consumed and dropped, since the parent adapter has already chosen
                // this type by it.
                2 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var error_builder: StringBuilder? = null
        // Both checks run before anything is thrown, so one message can name strict and
        // json_schema together, followed by the reader path; {"type":"json_schema"} fails naming
        // both.
        if (!strict_isSet) {
            error_builder = error_builder.appendNullableError("strict")
        }
        if (json_schema == null) {
            error_builder = error_builder.appendNullableError("json_schema")
        }
        if (error_builder != null) {
            error_builder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error_builder.toString())
        }
        val result = ResponseFormat.JsonSchema(
            strict = strict,
            json_schema = json_schema as Map<String, Any?>,
        )
        return result
    }
}
