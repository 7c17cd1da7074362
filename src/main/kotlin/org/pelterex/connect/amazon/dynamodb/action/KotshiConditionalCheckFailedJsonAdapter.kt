/*
 * Converts ConditionalCheckFailed to and from a JSON object with the keys __type, message and
 * Item. Reading fills three local variables from the keys in whatever order they arrive, then
 * checks that both strings were present before building the object. Item stays optional and is
 * decoded through a map adapter created once in the constructor. Writing emits the keys in a fixed
 * order.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiConditionalCheckFailedJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ConditionalCheckFailed>("KotshiJsonAdapter(ConditionalCheckFailed)") {
    private val itemAdapter: JsonAdapter<Map<AttributeName, AttributeValue>> = moshi.adapter(Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java), emptySet(), "Item")

    /**
     * The positions here are the selectName results used below: 0 for __type, 1 for message and 2
     * for Item. The key is lowercase message and matching is case-sensitive, so a key spelled
     * Message would be skipped as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("__type", "message", "Item")

    override fun toJson(writer: JsonWriter, value_: ConditionalCheckFailed?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("__type").value(value_.__type)
        writer.name("message").value(value_.message)
        writer.name("Item")
        itemAdapter.toJson(writer, value_.item)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ConditionalCheckFailed? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var __type: String? = null
        var message: String? = null
        var item: Map<AttributeName, AttributeValue>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is skipped and leaves __type unset, so it is reported as missing
                // below exactly as if the key were absent; the same holds for message.
                0 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    __type = reader.nextString()
                }
                1 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    message = reader.nextString()
                }
                2 -> item = itemAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required fields are collected rather than thrown one at a time, so if both
        // __type and message are absent a single JsonDataException names both, followed by the
        // reader path. The check runs after endObject, so the whole object has already been
        // consumed when it fails.
        var errorBuilder: StringBuilder? = null
        if (__type == null) {
            errorBuilder = errorBuilder.appendNullableError("__type")
        }
        if (message == null) {
            errorBuilder = errorBuilder.appendNullableError("message")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // The two !! assertions cannot fail here, because any null among these fields would
        // already have thrown above.
        return ConditionalCheckFailed(
            __type = __type!!,
            message = message!!,
            item = item
        )
    }
}
