/*
 * Converts a batch get-item result between JSON and BatchGetItems, with one Moshi delegate adapter
 * per property built once from the supplied Moshi. toJson writes Responses, UnprocessedKeys and
 * ConsumedCapacity in that fixed order. fromJson reads the names in any order and records in a
 * bitmask which ones appeared. It then builds the object with the plain constructor when all three
 * were seen, and otherwise with the cached defaults constructor. Unknown names are skipped, so
 * extra fields do not fail parsing.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import org.pelterex.connect.amazon.dynamodb.model.ConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.ReqGetItem
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiBatchGetItemsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchGetItems>("KotshiJsonAdapter(BatchGetItems)") {
    /**
     * The type is a map from a string key to a list of attribute maps; the last argument only
     * names the property in Moshi error messages.
     */
    private val responsesAdapter: JsonAdapter<Map<String, List<Map<AttributeName, AttributeValue>>>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java))), emptySet(), "Responses")

    private val unprocessedKeysAdapter: JsonAdapter<Map<String, ReqGetItem>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, ReqGetItem::class.java), emptySet(), "UnprocessedKeys")

    private val consumedCapacityAdapter: JsonAdapter<List<ConsumedCapacity>> = moshi.adapter(Types.newParameterizedType(List::class.java, ConsumedCapacity::class.java), emptySet(), "ConsumedCapacity")

    /**
     * Index order here must match the when branches in fromJson: 0 Responses, 1 UnprocessedKeys, 2
     * ConsumedCapacity.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Responses", "UnprocessedKeys", "ConsumedCapacity")

    // Synthetic defaults constructor, looked up lazily when some properties are absent
    @Volatile
    private var constructorRef: Constructor<BatchGetItems>? = null

    override fun toJson(writer: JsonWriter, value: BatchGetItems?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Responses")
        responsesAdapter.toJson(writer, value.responses)
        writer.name("UnprocessedKeys")
        unprocessedKeysAdapter.toJson(writer, value.unprocessedKeys)
        writer.name("ConsumedCapacity")
        consumedCapacityAdapter.toJson(writer, value.consumedCapacity)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): BatchGetItems? {
        // A JSON null yields a null result instead of an object.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        // All bits start set, and each property that is read clears its bit (1, 2 or 4); a bit
        // still set later tells the defaults constructor to use that property's default.
        var mask = -1
        var _responses: Map<String, List<Map<AttributeName, AttributeValue>>>? = null
        var _unprocessedKeys: Map<String, ReqGetItem>? = null
        var _consumedCapacity: List<ConsumedCapacity>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    _responses = responsesAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    _unprocessedKeys = unprocessedKeysAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    _consumedCapacity = consumedCapacityAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unmatched name, hence skipName before
                    // skipValue discards the whole value, nested objects included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1, 2 and 4 cleared is -8, so this holds only when all three names were
        // present; an explicit JSON null still clears its bit and passes null rather than the
        // default.
        return if (mask == -8) {
            BatchGetItems(
                responses = _responses,
                unprocessedKeys = _unprocessedKeys,
                consumedCapacity = _consumedCapacity
            )
        } else {
            // The lookup is stored in the volatile field, so two threads racing here at worst look
            // it up twice. The Int argument is the mask, and the marker is passed as null.
            // Example: with only Responses present the mask is -2, bits 2 and 4 stay set, and
            // those two parameters take their defaults.
            val localConstructor: Constructor<BatchGetItems> = this.constructorRef ?: BatchGetItems::class.java.getDeclaredConstructor(Map::class.java, Map::class.java, List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.constructorRef = it }
            localConstructor.newInstance(
                _responses,
                _unprocessedKeys,
                _consumedCapacity,
                mask,
                null
            )
        }
    }

}
