/*
 * Converts QueryResponse objects to and from JSON with the names Items, ConsumedCapacity, Count,
 * LastEvaluatedKey and ScannedCount. Moshi adapters handle the three structured fields, and the
 * two counts are read and written directly as ints. Reading accepts names in any order, skips
 * unknown ones, requires no field and records each field read in a bit mask. A complete object
 * goes through the plain constructor; any gap goes through the defaults constructor, found
 * reflectively once and cached in a volatile field.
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
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi class KotshiQueryResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<QueryResponse>("KotshiJsonAdapter(QueryResponse)") {

    /**
     * Items is typed as a list of maps from name to a map of untyped values, so inner values come
     * back as whatever Moshi's Object adapter produces (maps, lists, strings, doubles, booleans or
     * null), not AttributeValue.
     */
    private val itemsAdapter: JsonAdapter<List<Map<String, Map<String, Any?>>>?> = moshi.adapter<List<Map<String, Map<String, Any?>>>?>(Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))), emptySet(), "Items") as JsonAdapter<List<Map<String, Map<String, Any?>>>?>

    private val consumedCapacityAdapter: JsonAdapter<ConsumedCapacity?> = moshi.adapter<ConsumedCapacity?>(ConsumedCapacity::class.java, emptySet(), "ConsumedCapacity") as JsonAdapter<ConsumedCapacity?>

    private val lastEvaluatedKeyAdapter: JsonAdapter<Map<AttributeName, AttributeValue>?> = moshi.adapter<Map<AttributeName, AttributeValue>?>(Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java), emptySet(), "LastEvaluatedKey") as JsonAdapter<Map<AttributeName, AttributeValue>?>

    /**
     * selectName returns an index into this list, which the when branches and mask bits in
     * fromJson depend on, so the order here must stay in step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Items", "ConsumedCapacity", "Count", "LastEvaluatedKey", "ScannedCount")

    @Volatile
    private var defaultConstructor: Constructor<QueryResponse>? = null

    /**
     * The counts are written as plain numbers. The other fields go through their adapters, and
     * their nulls follow the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: QueryResponse?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("Items")
        itemsAdapter.toJson(writer, value.items)
        writer.name("ConsumedCapacity")
        consumedCapacityAdapter.toJson(writer, value.consumedCapacity)
        writer.name("Count").value(value.count)
        writer.name("LastEvaluatedKey")
        lastEvaluatedKeyAdapter.toJson(writer, value.lastEvaluatedKey)
        writer.name("ScannedCount").value(value.scannedCount)
        writer.endObject()
    }

    @Suppress("UNCHECKED_CAST","NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): QueryResponse? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // Bits 0 to 4 track the five fields in the order of options; a bit is cleared only when
        // its field is actually read.
        var _mask0 = -1
        var itemsValue: List<Map<String, Map<String, Any?>>>? = null
        var consumedCapacityValue: ConsumedCapacity? = null
        // 0 is only a placeholder. If Count is absent, its bit stays set and the constructor's
        // default replaces this value.
        var countValue = 0
        var lastEvaluatedKeyValue: Map<AttributeName, AttributeValue>? = null
        var scannedCountValue = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    itemsValue = itemsAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    consumedCapacityValue = consumedCapacityAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffffd.toInt()
                }
                // A JSON null for Count is skipped without clearing bit 2, so it acts as if Count
                // were missing. nextInt rejects values that are not whole numbers fitting in an
                // int.
                2 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                }
                else {
                    countValue = reader.nextInt()
                    _mask0 = _mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    lastEvaluatedKeyValue = lastEvaluatedKeyAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffff7.toInt()
                }
                // Same null handling as Count, using bit 4.
                4 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                }
                else {
                    scannedCountValue = reader.nextInt()
                    _mask0 = _mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        // 0xffffffe0 means bits 0 to 4 were all cleared. For example, a response without
        // LastEvaluatedKey leaves bit 3 set, giving 0xffffffe8, and goes to the reflective path.
        val _result = if (_mask0 == 0xffffffe0.toInt()) {
            // The cast of items to non-null inner values is unchecked at runtime because of
            // generic erasure, so the list is passed through unchanged.
            QueryResponse(
                items = itemsValue as List<Map<String, Map<String, Any>>>?,
                consumedCapacity = consumedCapacityValue,
                count = countValue,
                lastEvaluatedKey = lastEvaluatedKeyValue,
                scannedCount = scannedCountValue
            )
        }
        else {
            // Parameter types are the five fields, then the int mask and the marker. Count and
            // ScannedCount use primitive int, so the lookup must name them with javaPrimitiveType.
            @Suppress("DEPRECATION")
            val localConstructor = this.defaultConstructor ?: QueryResponse::class.java.getDeclaredConstructor(List::class.java, ConsumedCapacity::class.java, Int::class.javaPrimitiveType, Map::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
            // The trailing null fills the DefaultConstructorMarker slot; countValue and
            // scannedCountValue are ignored wherever their bits are still set.
            localConstructor.newInstance(
                itemsValue, /* 0 */
                consumedCapacityValue, /* 1 */
                countValue, /* 2 */
                lastEvaluatedKeyValue, /* 3 */
                scannedCountValue, /* 4 */
                _mask0, /* 5 */ 
                null /* 6 */
            )
        }
        return _result
    }
}
