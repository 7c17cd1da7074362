/*
 * Converts ListImports to and from a JSON object with the keys NextToken, PageSize and TableArn.
 * All three are optional, so reading never fails for missing keys, and an empty object gives a
 * ListImports with every property null. NextToken and TableArn go through Moshi adapters for their
 * own types, while PageSize is read and written as a plain number.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.dynamodb.model.NextToken
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiListImportsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ListImports>("KotshiJsonAdapter(ListImports)") {
    private val nextTokenAdapter: JsonAdapter<NextToken> = moshi.adapter(NextToken::class.java, emptySet(), "NextToken")

    private val tableArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "TableArn")

    private val options: JsonReader.Options = JsonReader.Options.of("NextToken", "PageSize", "TableArn")

    override fun toJson(writer: JsonWriter, value_: ListImports?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("NextToken")
        nextTokenAdapter.toJson(writer, value_.nextToken)
        // pageSize is an Int?, so a null page size reaches the writer as a null number and, like
        // any other null, is subject to serializeNulls.
        writer.name("PageSize").value(value_.pageSize)
        writer.name("TableArn")
        tableArnAdapter.toJson(writer, value_.tableArn)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ListImports? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var nextToken: NextToken? = null
        var pageSize: Int? = null
        var tableArn: ARN? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> nextToken = nextTokenAdapter.fromJson(reader)
                1 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    // nextInt throws JsonDataException for values that are not whole numbers
                    // within Int range, such as 2.5 or 3000000000, which aborts the whole read.
                    pageSize = reader.nextInt()
                }
                2 -> tableArn = tableArnAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ListImports(
            nextToken = nextToken,
            pageSize = pageSize,
            tableArn = tableArn
        )
    }
}
