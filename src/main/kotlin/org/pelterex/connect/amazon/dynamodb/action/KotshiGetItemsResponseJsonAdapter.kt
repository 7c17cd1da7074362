/*
 * Converts GetItemsResponse objects to and from JSON with the three names in options, using nested
 * adapters from the Moshi instance. toJson writes every property in a fixed order. fromJson reads
 * names in any order, skips unknown ones and throws when Responses is absent. It uses the primary
 * constructor when both optional properties appeared and otherwise the cached synthetic defaults
 * constructor driven by a bit mask.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.dynamodb.model.ConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.GetItemsResponseItem
import org.pelterex.connect.amazon.dynamodb.model.ItemCollectionMetrics
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [GetItemsResponse].
 */
@InternalKotshiApi
internal class KotshiGetItemsResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetItemsResponse>("KotshiJsonAdapter(GetItemsResponse)") {
  private val responsesAdapter: JsonAdapter<List<GetItemsResponseItem>> = moshi.adapter<List<GetItemsResponseItem>>(Types.newParameterizedType(List::class.java, GetItemsResponseItem::class.java), emptySet(), "Responses")

  private val consumedCapacityAdapter: JsonAdapter<ConsumedCapacity> = moshi.adapter(ConsumedCapacity::class.java, emptySet(), "ConsumedCapacity")

  private val itemCollectionMetricsAdapter: JsonAdapter<ItemCollectionMetrics?> = moshi.adapter(ItemCollectionMetrics::class.java, emptySet(), "ItemCollectionMetrics")

  /**
   * Indexes 0 to 2 returned by selectName map to Responses, ConsumedCapacity and
   * ItemCollectionMetrics in that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Responses",
      "ConsumedCapacity",
      "ItemCollectionMetrics")

  /**
   * Looked up once by fromJson and reused; volatile makes the stored reference visible across
   * threads.
   */
  @Volatile
  private var defaultConstructor: Constructor<GetItemsResponse>? = null

  override fun toJson(writer: JsonWriter, value: GetItemsResponse?) {
    if(value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Responses")
    responsesAdapter.toJson(writer, value.responses)
    writer.name("ConsumedCapacity")
    consumedCapacityAdapter.toJson(writer, value.consumedCapacity)
    writer.name("ItemCollectionMetrics")
    itemCollectionMetricsAdapter.toJson(writer, value.itemCollectionMetrics)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): GetItemsResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    var result: GetItemsResponse? = null
    // Bit 2 marks ConsumedCapacity and bit 4 ItemCollectionMetrics as still needing their
    // defaults. Responses never clears a bit since it must be present.
    var mask = -1
    var responses: List<GetItemsResponseItem>? = null
    var consumedCapacity: ConsumedCapacity? = null
    var itemCollectionMetrics: ItemCollectionMetrics? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          responses = responsesAdapter.fromJson(reader)
        }
        1 -> {
          consumedCapacity = consumedCapacityAdapter.fromJson(reader)
          mask = mask and (0x00000002.inv())
        }
        2 -> {
          itemCollectionMetrics = itemCollectionMetricsAdapter.fromJson(reader)
          mask = mask and (0x00000004.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var missingProperty: StringBuilder? = null
    // Responses is the only required property; an absent name or a null from its adapter leads to
    // the exception below.
    if (responses == null) {
      missingProperty = missingProperty.appendNullableError("Responses")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(missingProperty.toString())
    }
    // -7 equals -1 with bits 2 and 4 cleared, meaning both optional names were read.
    result = if (mask == -7) {
      GetItemsResponse(
          responses = responses!!,
          consumedCapacity = consumedCapacity,
          itemCollectionMetrics = itemCollectionMetrics
      )
    } else {
      // Any other mask goes to the synthetic constructor. Example: a body holding only Responses
      // keeps mask at -1, so both optional parameters take their defaults.
      val localConstructor = this.defaultConstructor
      if (localConstructor == null) {
        val constructor = GetItemsResponse::class.java.getDeclaredConstructor(
            List::class.java,
            ConsumedCapacity::class.java,
            ItemCollectionMetrics::class.java,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
        )
        this.defaultConstructor = constructor
        constructor
      } else {
        localConstructor
      }.newInstance(
          responses,
          consumedCapacity,
          itemCollectionMetrics,
          mask,
          null
      )
    }
    return result
  }

}
