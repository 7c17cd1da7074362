/*
 * Converts a CreateMessageBatch, which holds a single list of batch requests, to and from a JSON
 * object, delegating the list to the Moshi adapter for List<BatchRequest>.
 */
package org.pelterex.connect.anthropic.action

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
class KotshiCreateMessageBatchJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<CreateMessageBatch>("KotshiJsonAdapter(CreateMessageBatch)") {
    private val requestsAdapter: JsonAdapter<List<BatchRequest>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, BatchRequest::class.java), emptySet(), "requests"
    )

    private val options: JsonReader.Options = JsonReader.Options.of("requests")

    override fun toJson(writer: JsonWriter, value: CreateMessageBatch?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("requests")
        requestsAdapter.toJson(writer, value.requests)
        writer.endObject()
    }

    /**
     * A JSON null yields null. Otherwise the object is scanned only for requests, and every other
     * key is skipped. The result is built directly with no default-value path, since the one field
     * is required.
     */
    override fun fromJson(reader: JsonReader): CreateMessageBatch? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var requests: List<BatchRequest>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    requests = requestsAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var missingProperty: StringBuilder? = null
        // An absent key and an explicit null both leave requests null and fail here with a
        // JsonDataException carrying the reader path, so the non-null assertion below cannot
        // throw.
        if (requests == null) {
            missingProperty = missingProperty.appendNullableError("requests")
        }
        if (missingProperty != null) {
            missingProperty.append(" (at path ${reader.path})")
            throw JsonDataException(missingProperty.toString())
        }
        val localInstance = CreateMessageBatch(requests!!)
        return localInstance
    }
}
