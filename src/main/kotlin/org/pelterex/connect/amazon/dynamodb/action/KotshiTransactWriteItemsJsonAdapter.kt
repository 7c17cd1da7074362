/*
 * Converts TransactWriteItems to and from a JSON object with TransactItems, ClientRequestToken,
 * ReturnConsumedCapacity and ReturnItemCollectionMetrics. The list and the two model fields go
 * through adapters taken from Moshi at construction, while the token is read and written directly
 * as a string. On reading, TransactItems is required, and each of the three optional keys clears
 * its own mask bit when seen. The final mask then picks either the primary constructor or a cached
 * reflective constructor that fills in Kotlin defaults for the keys that never appeared.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.ReturnItemCollectionMetrics
import org.pelterex.connect.amazon.dynamodb.model.TransactWriteItem
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiTransactWriteItemsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<TransactWriteItems>("KotshiJsonAdapter(TransactWriteItems)") {
    private val transactItemsAdapter: JsonAdapter<List<TransactWriteItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TransactWriteItem::class.java), emptySet(), "TransactItems")
    private val returnConsumedCapacityAdapter: JsonAdapter<ReturnConsumedCapacity> =
        moshi.adapter(ReturnConsumedCapacity::class.java, emptySet(), "ReturnConsumedCapacity")
    private val returnItemCollectionMetricsAdapter: JsonAdapter<ReturnItemCollectionMetrics> =
        moshi.adapter(ReturnItemCollectionMetrics::class.java, emptySet(), "ReturnItemCollectionMetrics")
    /**
     * The indices 0 to 3 follow this order and must match the when branches below; the optional
     * keys at indices 1, 2 and 3 own mask bits 2, 4 and 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TransactItems", "ClientRequestToken", "ReturnConsumedCapacity", "ReturnItemCollectionMetrics")
    @Volatile
    private var defaultConstructor: Constructor<TransactWriteItems>? = null

    override fun toJson(writer: JsonWriter, value: TransactWriteItems?) {
      if (value == null) {
        writer.nullValue()
        return
      }
      writer.beginObject()
        .name("TransactItems").apply {
          transactItemsAdapter.toJson(this, value.transactItems)
        }
        .name("ClientRequestToken").value(value.clientRequestToken)
        .name("ReturnConsumedCapacity").apply {
          returnConsumedCapacityAdapter.toJson(this, value.returnConsumedCapacity)
        }
        .name("ReturnItemCollectionMetrics").apply {
          returnItemCollectionMetricsAdapter.toJson(this, value.returnItemCollectionMetrics)
        }
      writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TransactWriteItems? {
      if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull()
      }

      // A cleared bit marks an optional property that was present in the JSON
      var mask = -1
      var transactItems: List<TransactWriteItem>? = null
      var clientRequestToken: String? = null
      var returnConsumedCapacity: ReturnConsumedCapacity? = null
      var returnItemCollectionMetrics: ReturnItemCollectionMetrics? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> transactItems = transactItemsAdapter.fromJson(reader)
          1 -> {
            // A JSON null is consumed with skipValue instead of nextString, which would reject it.
            // clientRequestToken stays null, but the bit below is still cleared, so an explicit
            // null is passed on as null rather than replaced by the default.
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              clientRequestToken = reader.nextString()
            }
            mask = mask and 2.inv()
          }
          2 -> {
            returnConsumedCapacity = returnConsumedCapacityAdapter.fromJson(reader)
            // Clears bit 2 (value 4). From -1 alone this gives -5; combined with the token's bit
            // it gives -7.
            mask = mask and 4.inv()
          }
          3 -> {
            returnItemCollectionMetrics = returnItemCollectionMetricsAdapter.fromJson(reader)
            // Clears bit 3 (value 8), the last optional key.
            mask = mask and 8.inv()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      var errorBuilder: StringBuilder? = null
      // TransactItems has no mask bit because it has no default; a missing key or a null value
      // throws here.
      if (transactItems == null) {
        errorBuilder = errorBuilder.appendNullableError("TransactItems")
      }
      if (errorBuilder != null) {
        errorBuilder.append(" (at path ").append(reader.path).append(')')
        throw JsonDataException(errorBuilder.toString())
      }
      // -1 with bits 1, 2 and 3 cleared is -1 and not 14, which equals -15. That only happens when
      // all three optional keys appeared, so every argument comes from the JSON.
      return if (mask == -15) {
        TransactWriteItems(
            transactItems = transactItems!!,
            clientRequestToken = clientRequestToken,
            returnConsumedCapacity = returnConsumedCapacity,
            returnItemCollectionMetrics = returnItemCollectionMetrics
        )
      } else {
        // Missing optional properties take their Kotlin default values
        val localConstructor = defaultConstructor ?: TransactWriteItems::class.java.getDeclaredConstructor(
            List::class.java,
            String::class.java,
            ReturnConsumedCapacity::class.java,
            ReturnItemCollectionMetrics::class.java,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
        ).also { defaultConstructor = it }
        // Example: if only TransactItems and ReturnConsumedCapacity appear, the mask is -5. Bits 2
        // and 8 stay set, so the synthetic constructor uses defaults for clientRequestToken and
        // returnItemCollectionMetrics but keeps the parsed returnConsumedCapacity; the trailing
        // null fills the DefaultConstructorMarker slot.
        localConstructor.newInstance(
            transactItems,
            clientRequestToken,
            returnConsumedCapacity,
            returnItemCollectionMetrics,
            mask,
            null
        )
      }
    }
}
