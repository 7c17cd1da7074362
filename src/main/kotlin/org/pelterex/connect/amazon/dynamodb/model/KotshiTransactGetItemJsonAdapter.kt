/*
 * Converts TransactGetItem values to and from a JSON object with a single key, Get, whose value is
 * a string-keyed map handled by Moshi's map adapter. Reading fails with JsonDataException when Get
 * is missing or null, while unknown keys are skipped.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader.Token
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiTransactGetItemJsonAdapter(moshi: Moshi) : NamedJsonAdapter<TransactGetItem>(
    "KotshiJsonAdapter(TransactGetItem)"
) {
    /**
     * The map value type is Any, so Moshi's built-in object handling decides the Kotlin types of
     * the nested values, such as maps, lists, strings, numbers and booleans.
     */
    private val stringAnyMapAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    /**
     * Index 0 of this table is the only branch that fromJson matches.
     */
    private val options: Options = Options.of("Get")

    override fun toJson(writer: JsonWriter, value: TransactGetItem?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Get")
        stringAnyMapAdapter.toJson(writer, value.Get)
        writer.endObject()
    }

    /**
     * Returns null for a JSON null at the top level; otherwise Get is treated as required.
     */
    override fun fromJson(reader: JsonReader): TransactGetItem? {
        if (reader.peek() == Token.NULL) {
            return reader.nextNull<TransactGetItem>()
        }

        var _get: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { // Get
                    // A JSON null here leaves _get null, which the check after the loop reports
                    // the same way as an absent key.
                    _get = stringAnyMapAdapter.fromJson(reader)
                }
                else -> {
                    // Any other key is skipped along with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // Errors are collected in a builder first, and the reader's path is appended to the
        // message so a failure points to where in the document it happened.
        if (_get == null) {
            errorBuilder = errorBuilder.appendNullableError("Get")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ${reader.path})")
            throw JsonDataException(errorBuilder.toString())
        }
        // The non-null assertion cannot fail after the check above; it smart-casts _get to a
        // non-null map for the constructor argument.
        _get!!
        return TransactGetItem(
            Get = _get
        )
    }
}
