/*
 * Converts ExecutedTransaction to and from a JSON object whose required Responses member is a list
 * of maps from strings to maps from strings to untyped values. In both directions that member goes
 * to a single adapter built from the nested parameterized type. When reading, unknown names are
 * skipped, and a missing or null Responses raises a JsonDataException that names the reader path.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiExecutedTransactionJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<ExecutedTransaction>("KotshiJsonAdapter(ExecutedTransaction)") {
    /**
     * The innermost values are typed Any, so Moshi's adapter for Any decides how they are read and
     * written. No typed model is applied to them.
     */
    private val responsesAdapter = moshi.adapter<List<Map<String, Map<String, Any?>>>>(
        Types.newParameterizedType(
            List::class.java,
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                Types.newParameterizedType(
                    MutableMap::class.java,
                    String::class.java,
                    Any::class.java)
            )
        ), emptySet(), "Responses")

    /**
     * Only index 0 is known, and every other name comes back as -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Responses"
    )

    override fun toJson(writer: JsonWriter, value: ExecutedTransaction?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Responses")
        responsesAdapter.toJson(writer, value.responses)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ExecutedTransaction? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var responses: List<Map<String, Map<String, Any?>>>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If Responses repeats, the last occurrence replaces the earlier ones.
                    responses = responsesAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var result: StringBuilder? = null
        // This covers an absent member as well as a JSON null returned by the list adapter.
        if (responses == null) {
            result = result.appendNullableError("Responses")
        }

        if (result != null) {
            result.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(result.toString())
        }

        // The assertion holds because a null list already threw above.
        return ExecutedTransaction(
            responses = responses!!
        )
    }
}
