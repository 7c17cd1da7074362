/*
 * Converts between JSON and BatchStatements, whose single property, Responses, is a list of
 * StatementResponse handled by a delegate Moshi adapter. Responses is required on read: once the
 * object is consumed, a missing or null value raises a JsonDataException naming the property and
 * the reader path.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.dynamodb.model.StatementResponse
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiBatchStatementsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchStatements>("KotshiJsonAdapter(BatchStatements)") {
    private val responsesAdapter: JsonAdapter<List<StatementResponse>> = moshi.adapter(Types.newParameterizedType(List::class.java, StatementResponse::class.java), emptySet(), "Responses")

    private val options: JsonReader.Options = JsonReader.Options.of("Responses")

    override fun toJson(writer: JsonWriter, value: BatchStatements?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Responses")
        responsesAdapter.toJson(writer, value.responses)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): BatchStatements? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        var _responses: List<StatementResponse>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    _responses = responsesAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The error builder is created on first use and thrown only after the whole object is
        // read, so reader.path is taken past the object.
        var errorBuilder: StringBuilder? = null
        if (_responses == null) {
            // appendNullableError returns a builder carrying a message for this property, starting
            // one when errorBuilder is null; an absent name and an explicit JSON null both reach
            // here.
            errorBuilder = errorBuilder.appendNullableError("Responses")

        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // The not-null assertion cannot fail, because a null _responses has already thrown above.
        return BatchStatements(
            responses = _responses!!
        )
        }

}
