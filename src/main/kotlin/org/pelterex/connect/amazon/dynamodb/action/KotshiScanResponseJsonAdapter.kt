/*
 * Converts ScanResponse to and from JSON with Moshi, using five keys in a fixed order. Capacity,
 * last key and items go through adapters Moshi builds once in the constructor, while the two
 * counts are read and written as plain ints. On read, a bitmask records which keys were seen. A
 * complete object uses the primary constructor, and an incomplete one uses the reflective defaults
 * constructor, which is looked up once and then cached.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import org.pelterex.connect.amazon.dynamodb.model.ConsumedCapacity
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiScanResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ScanResponse>("KotshiJsonAdapter(ScanResponse)"
    ) {
  private val consumedCapacityAdapter: JsonAdapter<ConsumedCapacity> =
      moshi.adapter<ConsumedCapacity>(ConsumedCapacity::class.java, emptySet(), "ConsumedCapacity")

  /**
   * Types.newParameterizedType keeps the generic key and value types, which a plain class literal
   * would lose.
   */
  private val lastEvaluatedKeyAdapter:
      JsonAdapter<Map<AttributeName, AttributeValue>> =
      moshi.adapter<Map<AttributeName, AttributeValue>>(Types.newParameterizedType(Map::class.java,
      AttributeName::class.java, AttributeValue::class.java), emptySet(),
      "LastEvaluatedKey")

  private val itemsAdapter: JsonAdapter<List<Map<String, Map<String, Any>>>> =
      moshi.adapter<List<Map<String, Map<String, Any>>>>(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))),
      emptySet(), "Items")

  /**
   * selectName returns positions in this list, so the when branches 0 to 4 must stay in the same
   * order.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("ConsumedCapacity", "Count", "LastEvaluatedKey", "ScannedCount",
      "Items")

  /**
   * Filled on the first incomplete object. Volatile lets other threads see the stored constructor,
   * and a race only means the lookup runs more than once.
   */
  @Volatile
  private var defaultConstructor: Constructor<ScanResponse>? = null

  override fun toJson(writer: JsonWriter, value: ScanResponse?): Unit {
    if (value == null) {
        writer.nullValue()
        return
    }
    writer.beginObject()
    writer.name("ConsumedCapacity")
    consumedCapacityAdapter.toJson(writer, value.consumedCapacity)
    writer.name("Count").value(value.count)
    writer.name("LastEvaluatedKey")
    lastEvaluatedKeyAdapter.toJson(writer, value.lastEvaluatedKey)
    writer.name("ScannedCount").value(value.scannedCount)
    writer.name("Items")
    itemsAdapter.toJson(writer, value.items)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ScanResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull<ScanResponse>()
    }
    var consumedCapacity: ConsumedCapacity? = null
    var count: Int = 0
    var lastEvaluatedKey: Map<AttributeName, AttributeValue>? = null
    var scannedCount: Int = 0
    var items: List<Map<String, Map<String, Any>>>? = null
    // Starts as all ones. Each key read clears its own bit, from 0x1 for capacity up to 0x10 for
    // items, so a bit still set at the end marks an absent key.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          consumedCapacity = consumedCapacityAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // A JSON null for Count is skipped and its bit left set, so the constructor default
          // applies instead of the local 0.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            count = reader.nextInt()
            mask0 = mask0 and 0x2.inv()
          }
        }
        2 -> {
          lastEvaluatedKey = lastEvaluatedKeyAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            scannedCount = reader.nextInt()
            mask0 = mask0 and 0x8.inv()
          }
        }
        4 -> {
          items = itemsAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Keys not in options are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the five low bits cleared, meaning every key was read. For example,
    // JSON without Count and ScannedCount leaves bits 0x2 and 0x8 set, giving 0xffffffea, so the
    // else branch runs.
    return if (mask0 == 0xffffffe0.toInt()) {
      ScanResponse(
        consumedCapacity = consumedCapacity,
        count = count,
        lastEvaluatedKey = lastEvaluatedKey,
        scannedCount = scannedCount,
        items = items
      )
    } else {
      // Synthetic defaults constructor; set mask bits mark fields missing from the JSON
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.defaultConstructor
          ?: ScanResponse::class.java.getDeclaredConstructor(ConsumedCapacity::class.java,
          Int::class.javaPrimitiveType, Map::class.java, Int::class.javaPrimitiveType,
          List::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also {
        this.defaultConstructor = it
      }
      // The mask follows items, and null fills the DefaultConstructorMarker slot. Fields whose bit
      // is set take their defaults, so the locals passed for them are ignored.
      localConstructor.newInstance(consumedCapacity, count, lastEvaluatedKey, scannedCount, items,
          mask0, null)
    }
  }
}
