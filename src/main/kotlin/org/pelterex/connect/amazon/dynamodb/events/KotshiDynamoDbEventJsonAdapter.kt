/*
 * Converts DynamoDbEvent to and from a JSON object whose only property is "Records", handing the
 * list itself to a Moshi adapter for List<StreamRecord>. Reading throws a JsonDataException when
 * Records is missing or null, so a parsed event always has a list.
 */
package org.pelterex.connect.amazon.dynamodb.events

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
class KotshiDynamoDbEventJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DynamoDbEvent>("KotshiJsonAdapter(DynamoDbEvent)") {
    /**
     * Built once from Moshi for the parameterized type List<StreamRecord> and reused for every
     * read and write.
     */
    private val recordsAdapter: JsonAdapter<List<StreamRecord>> = moshi.adapter(Types.newParameterizedType(List::class.java, StreamRecord::class.java), emptySet(), "Records")

    /**
     * In selectName, index 0 matches "Records"; any other name gives -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Records")

    override fun toJson(writer: JsonWriter, value_: DynamoDbEvent?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Records")
        recordsAdapter.toJson(writer, value_.records)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): DynamoDbEvent? {
        // A JSON null yields a null event instead of an error; only an object that is present gets
        // checked for Records.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var records: List<StreamRecord>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> records = recordsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing or null Records, such as {"Records": null}, leaves records null, so the error
        // names Records and appends the reader path before it throws.
        var errorBuilder: StringBuilder? = null
        if (records == null) {
            errorBuilder = errorBuilder.appendNullableError("Records")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // The records!! here cannot fail, because the null case has already thrown above.
        return DynamoDbEvent(
            records = records!!
        )
    }
}
