/*
 * Converts CancellationReason to and from a JSON object with the keys Code, Item and Message. It
 * writes them in that order and reads them in any order. The Item map goes through a Moshi adapter
 * for Map<AttributeName, AttributeValue> that is obtained once at construction, while the two
 * strings are read directly. No field is required, so an empty object yields a reason with every
 * property null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiCancellationReasonJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CancellationReason>("KotshiJsonAdapter(CancellationReason)") {
    /**
     * Built once per adapter instance and reused for every Item value in both directions; whatever
     * it returns while reading, including null, replaces the current item.
     */
    private val itemAdapter: JsonAdapter<Map<AttributeName, AttributeValue>> = moshi.adapter(Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java), emptySet(), "Item")

    /**
     * The order matters because selectName returns 0 for Code, 1 for Item and 2 for Message, and
     * the when branches in fromJson rely on exactly that mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Code", "Item", "Message")

    override fun toJson(writer: JsonWriter, value_: CancellationReason?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        // A null code is still passed to value(); whether the Code key then appears depends on the
        // writer's serializeNulls setting.
        writer.name("Code").value(value_.code)
        writer.name("Item")
        itemAdapter.toJson(writer, value_.item)
        writer.name("Message").value(value_.message)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CancellationReason? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var code: String? = null
        var item: Map<AttributeName, AttributeValue>? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null is skipped rather than assigned, so with duplicate keys such as
                // Code "A" followed by Code null the result keeps "A". A non-null repeat replaces
                // the earlier value.
                0 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    code = reader.nextString()
                }
                1 -> item = itemAdapter.fromJson(reader)
                2 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    message = reader.nextString()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CancellationReason(
            code = code,
            item = item,
            message = message
        )
    }
}
