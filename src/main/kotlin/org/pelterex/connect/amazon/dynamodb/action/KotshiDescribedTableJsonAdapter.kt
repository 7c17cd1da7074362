/*
 * Converts DescribedTable to and from a JSON object whose only known member, "Table", holds a
 * TableDescription. That member is passed to a TableDescription adapter that is fetched from Moshi
 * once, when this adapter is built. When reading, unknown names are skipped, and a missing or null
 * Table raises a JsonDataException that names the reader path.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.dynamodb.model.TableDescription
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDescribedTableJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<DescribedTable>("KotshiJsonAdapter(DescribedTable)") {
    /**
     * Looked up once per adapter instance and reused for every read and write of the Table member.
     */
    private val tableAdapter: JsonAdapter<TableDescription> =
        moshi.adapter(TableDescription::class.java, emptySet(), "Table")

    /**
     * selectName returns the position in this list, so 0 below means "Table" and -1 means any
     * other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Table"
    )

    override fun toJson(writer: JsonWriter, value: DescribedTable?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Table")
        tableAdapter.toJson(writer, value.table)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): DescribedTable? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var table: TableDescription? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If Table appears more than once, each read overwrites the last, so only the
                    // final value reaches the result.
                    table = tableAdapter.fromJson(reader)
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
        // This catches both an absent Table member and one whose adapter returned null.
        if (table == null) {
            result = result.appendNullableError("Table")
        }

        if (result != null) {
            result.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(result.toString())
        }

        // The non-null assertion cannot fail here, because a null table already threw above.
        return DescribedTable(
            table = table!!
        )
    }
}
