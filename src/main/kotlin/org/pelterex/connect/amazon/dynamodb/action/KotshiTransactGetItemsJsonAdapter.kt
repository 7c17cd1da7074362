/*
 * Converts TransactGetItems to and from a JSON object holding TransactItems and
 * ReturnConsumedCapacity, using a list adapter and an enum-or-model adapter taken from Moshi at
 * construction. Reading requires TransactItems, ignores unknown keys and clears a mask bit when
 * ReturnConsumedCapacity appears. The final mask decides whether the ordinary constructor is
 * enough or whether a cached, reflectively looked-up constructor must supply the Kotlin default
 * for ReturnConsumedCapacity.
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
import org.pelterex.connect.amazon.dynamodb.model.TransactGetItem
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiTransactGetItemsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<TransactGetItems>("KotshiJsonAdapter(TransactGetItems)") {
    /**
     * Each element of TransactItems is decoded by Moshi's adapter for TransactGetItem, obtained
     * through this parameterized List type.
     */
    private val transactItemsAdapter: JsonAdapter<List<TransactGetItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TransactGetItem::class.java), emptySet(), "TransactItems")
    private val returnConsumedCapacityAdapter: JsonAdapter<ReturnConsumedCapacity> =
        moshi.adapter(ReturnConsumedCapacity::class.java, emptySet(), "ReturnConsumedCapacity")
    private val options: JsonReader.Options = JsonReader.Options.of("TransactItems", "ReturnConsumedCapacity")
    /**
     * The reflected constructor is looked up once and kept here. Under concurrent first use, both
     * threads may perform the lookup, and the last write wins.
     */
    @Volatile
    private var defaultConstructor: Constructor<TransactGetItems>? = null

    override fun toJson(writer: JsonWriter, value: TransactGetItems?) {
      if (value == null) {
        writer.nullValue()
        return
      }
      // Both names are always emitted; how a null returnConsumedCapacity shows up is left to the
      // delegate adapter and the writer.
      writer.beginObject()
        .name("TransactItems").apply {
          transactItemsAdapter.toJson(this, value.transactItems)
        }
        .name("ReturnConsumedCapacity").apply {
          returnConsumedCapacityAdapter.toJson(this, value.returnConsumedCapacity)
        }
      writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TransactGetItems? {
      // A top-level JSON null gives back null without entering the object or checking required
      // fields.
      if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull()
      }

      // A cleared bit marks an optional property that was present in the JSON
      var mask = -1
      var transactItems: List<TransactGetItem>? = null
      var returnConsumedCapacity: ReturnConsumedCapacity? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> transactItems = transactItemsAdapter.fromJson(reader)
          1 -> {
            returnConsumedCapacity = returnConsumedCapacityAdapter.fromJson(reader)
            // Bit 1 (value 2) belongs to ReturnConsumedCapacity: -1 and not 2 gives -3. The bit is
            // cleared whenever the key appears, even with a null value.
            mask = mask and 2.inv()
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
      // Absence or null of TransactItems both end here; the exception message names the field and
      // appends the reader path.
      if (transactItems == null) {
        errorBuilder = errorBuilder.appendNullableError("TransactItems")
      }
      if (errorBuilder != null) {
        errorBuilder.append(" (at path ").append(reader.path).append(')')
        throw JsonDataException(errorBuilder.toString())
      }
      // -3 means ReturnConsumedCapacity was present, so the primary constructor receives exactly
      // what was parsed.
      return if (mask == -3) {
        TransactGetItems(
            transactItems = transactItems!!,
            returnConsumedCapacity = returnConsumedCapacity
        )
      } else {
        // Missing optional properties take their Kotlin default values
        val localConstructor = defaultConstructor ?: TransactGetItems::class.java.getDeclaredConstructor(
            List::class.java,
            ReturnConsumedCapacity::class.java,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
        ).also { defaultConstructor = it }
        // Reached only with mask -1. The set bit 1 makes the synthetic constructor substitute
        // returnConsumedCapacity's declared default, and the final null fills the
        // DefaultConstructorMarker parameter.
        localConstructor.newInstance(transactItems, returnConsumedCapacity, mask, null)
      }
    }
}
