/*
 * Converts GlobalSecondaryIndexDelete to and from a JSON object that holds only an IndexName, and
 * passes that value to a nested Moshi adapter. Reading keeps the default-constructed IndexName
 * unless the key is present, in which case even an explicit null replaces it.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.model.IndexName
import se.ansman.kotshi.NamedJsonAdapter

/**
 * JsonAdapter for GlobalSecondaryIndexDelete.
 */
public class KotshiGlobalSecondaryIndexDeleteJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GlobalSecondaryIndexDelete>("KotshiJsonAdapter(GlobalSecondaryIndexDelete)") {

    private val indexNameAdapter: JsonAdapter<IndexName> = moshi.adapter(IndexName::class.javaObjectType)

    /**
     * selectName returns 0 for IndexName and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "IndexName"
    )

    override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndexDelete?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("IndexName")
        indexNameAdapter.toJson(writer, value.IndexName)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): GlobalSecondaryIndexDelete? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var _indexName: IndexName? = null
        // Presence is tracked apart from the value, so {"IndexName":null} sets null while {} keeps
        // the default.
        var _indexNameIsSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _indexName = indexNameAdapter.fromJson(reader)
                    _indexNameIsSet = true
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val _result = GlobalSecondaryIndexDelete()
        return _result.copy(
            IndexName = if (_indexNameIsSet) _indexName as IndexName? else _result.IndexName
        )
    }
}
