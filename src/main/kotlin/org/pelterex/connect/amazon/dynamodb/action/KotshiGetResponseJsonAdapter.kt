/*
 * Converts GetResponse objects to and from JSON with the names Item and ConsumedCapacity. Neither
 * property is required, so fromJson never throws for a missing name and may yield a GetResponse
 * whose item is null. A bit mask tracks which names were read. The primary constructor is used
 * when both appeared, else the cached synthetic defaults constructor.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.dynamodb.model.ConsumedCapacity
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [GetResponse].
 */
@InternalKotshiApi
internal class KotshiGetResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetResponse>("KotshiJsonAdapter(GetResponse)") {
  /**
   * Item decodes to nested string-keyed maps whose inner values are whatever Moshi's adapter for
   * Any produces.
   */
  private val itemAdapter: JsonAdapter<Map<String, Map<String, Any>>?> =
      moshi.adapter<Map<String, Map<String, Any>>>(Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)), emptySet(), "Item")

  private val consumedCapacityAdapter: JsonAdapter<ConsumedCapacity?> =
      moshi.adapter(ConsumedCapacity::class.java, emptySet(), "ConsumedCapacity")

  private val options: JsonReader.Options = JsonReader.Options.of("Item",
      "ConsumedCapacity")

  @Volatile
  private var defaultConstructor: Constructor<GetResponse>? = null

  override fun toJson(writer: JsonWriter, value: GetResponse?) {
    if(value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Item")
    itemAdapter.toJson(writer, value.item)
    writer.name("ConsumedCapacity")
    consumedCapacityAdapter.toJson(writer, value.consumedCapacity)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): GetResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    var result: GetResponse? = null
    // Bit 1 marks Item and bit 2 ConsumedCapacity as needing defaults; each is cleared when its
    // name is read, even with a JSON null.
    var mask = -1
    var item: Map<String, Map<String, Any>>? = null
    var consumedCapacity: ConsumedCapacity? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          item = itemAdapter.fromJson(reader)
          mask = mask and (0x00000001.inv())
        }
        1 -> {
          consumedCapacity = consumedCapacityAdapter.fromJson(reader)
          mask = mask and (0x00000002.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 is -1 with bits 1 and 2 cleared, so both names were present.
    result = if (mask == -4) {
      GetResponse(
          item = item,
          consumedCapacity = consumedCapacity
      )
    } else {
      // Example: {"ConsumedCapacity": {...}} leaves mask at -1 & ~2 = -3, bit 1 set, so item takes
      // its declared default through this constructor.
      val localConstructor = this.defaultConstructor
      if (localConstructor == null) {
        val constructor = GetResponse::class.java.getDeclaredConstructor(
            Map::class.java,
            ConsumedCapacity::class.java,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
        )
        this.defaultConstructor = constructor
        constructor
      } else {
        localConstructor
      }.newInstance(
          item,
          consumedCapacity,
          mask,
          null
      )
    }
    return result
  }

}
