/*
 * Converts a ListUserPools request, made of a required MaxResults integer and an optional
 * NextToken string, to and from JSON. It needs no nested adapters, which is why the constructor
 * takes no Moshi instance. fromJson reads both keys directly from the reader and throws a
 * JsonDataException if MaxResults is absent or null.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes ListUserPools; MaxResults is required, and the rest may be absent or null.
 */
@InternalKotshiApi
class KotshiListUserPoolsJsonAdapter() : NamedJsonAdapter<ListUserPools>("KotshiJsonAdapter(ListUserPools)") {
    /**
     * MaxResults is branch 0 and NextToken is branch 1 in fromJson, and any other name is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("MaxResults", "NextToken")

    override fun toJson(writer: JsonWriter, value: ListUserPools?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("MaxResults")
        writer.value(value.maxResults)
        writer.name("NextToken")
        writer.value(value.nextToken)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ListUserPools? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var maxResults: Int? = null
        var nextToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // nextInt also parses a numeric string, so "MaxResults": "60" yields 60, while 1.5
                // or a non-numeric string throws. A JSON null is consumed and left as null, which
                // then fails the required check below.
                0 -> maxResults = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextInt()
                1 -> nextToken = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _missing: StringBuilder? = null
        // An absent MaxResults and an explicit null one both end here as missing, and the
        // exception names MaxResults with the reader path.
        if (maxResults == null) _missing = _missing.appendNullableError("MaxResults")
        if (_missing != null) {
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
        return ListUserPools(
            maxResults = maxResults!!,
            nextToken = nextToken
        )
    }
}
