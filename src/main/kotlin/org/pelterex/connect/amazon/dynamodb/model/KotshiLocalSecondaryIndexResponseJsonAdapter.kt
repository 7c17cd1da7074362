/*
 * Converts LocalSecondaryIndexResponse to and from JSON with six keys, all of them optional.
 * fromJson records in a bitmask which keys appeared. When all six are present it calls the
 * constructor directly. Otherwise it calls Kotlin's default-argument constructor through
 * reflection, so absent properties get their declared defaults. That constructor is looked up once
 * and kept in a volatile field for later calls, and toJson writes the six keys in a fixed order.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

import org.pelterex.connect.amazon.core.model.ARN

import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiLocalSecondaryIndexResponseJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<LocalSecondaryIndexResponse>("KotshiJsonAdapter(LocalSecondaryIndexResponse)") {
  private val indexArnAdapter: JsonAdapter<ARN> =
      moshi.adapter(ARN::class.java, kotlin.collections.emptySet(), "IndexArn")

  private val keySchemaAdapter: JsonAdapter<List<KeySchema>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, KeySchema::class.java),
      kotlin.collections.emptySet(), "KeySchema")

  private val projectionAdapter: JsonAdapter<Projection> =
      moshi.adapter(Projection::class.java, kotlin.collections.emptySet(), "Projection")

  /**
   * A key's position here is the bit it clears in mask0: IndexArn is bit 0, IndexName bit 1,
   * IndexSizeBytes bit 2, ItemCount bit 3, KeySchema bit 4 and Projection bit 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("IndexArn", "IndexName",
      "IndexSizeBytes", "ItemCount", "KeySchema", "Projection")

  /**
   * Concurrent first calls may each perform the lookup, and volatile makes whichever instance is
   * stored visible to other threads.
   */
  @Volatile
  private var defaultConstructor: Constructor<LocalSecondaryIndexResponse>? = null

  override fun fromJson(reader: JsonReader): LocalSecondaryIndexResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<LocalSecondaryIndexResponse>()
    }
    // Bits still set mark properties absent from the JSON, left to their defaults
    var mask0 = -1
    var indexArn: ARN? = null
    var indexName: String? = null
    var indexSizeBytes: Long? = null
    var itemCount: Long? = null
    var keySchema: List<KeySchema>? = null
    var projection: Projection? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          indexArn = this.indexArnAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        1 -> {
          // A JSON null is skipped and leaves indexName null, but the key still clears its bit, so
          // an explicit null is kept rather than replaced by the default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            indexName = reader.nextString()
          }
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextLong fails on a value that is not a number that fits in a Long.
            indexSizeBytes = reader.nextLong()
          }
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            itemCount = reader.nextLong()
          }
          mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
        4 -> {
          keySchema = this.keySchemaAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFEF.toInt()
        }
        5 -> {
          projection = this.projectionAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFDF.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFC0 is -1 with the low six bits cleared, so this branch runs only when every key
    // appeared. For example, JSON holding only IndexName and KeySchema leaves mask0 at 0xFFFFFFED,
    // with bits 0, 2, 3 and 5 still set. The reflective branch then supplies defaults for
    // IndexArn, IndexSizeBytes, ItemCount and Projection.
    return if (mask0 == 0xFFFFFFC0.toInt()) {
      LocalSecondaryIndexResponse(
        indexArn = indexArn,
        indexName = indexName,
        indexSizeBytes = indexSizeBytes,
        itemCount = itemCount,
        keySchema = keySchema,
        projection = projection
      )
    } else {
      val localConstructor = this.defaultConstructor ?:
          LocalSecondaryIndexResponse::class.java.getDeclaredConstructor(ARN::class.java, kotlin.String::class.java,
          kotlin.Long::class.javaObjectType, kotlin.Long::class.javaObjectType, List::class.java, Projection::class.java,
          kotlin.Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        this.defaultConstructor = it
      }
      // Arguments follow the constructor's parameter order. Values for absent keys are null
      // placeholders that the set mask bits replace with defaults, and the trailing null fills the
      // DefaultConstructorMarker slot.
      localConstructor.newInstance(
        indexArn,
        indexName,
        indexSizeBytes,
        itemCount,
        keySchema,
        projection,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: LocalSecondaryIndexResponse?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("IndexArn")
    this.indexArnAdapter.toJson(writer, value.indexArn)
    writer.name("IndexName")
    // A null value goes through nullValue, so the key is written with null only when the writer
    // serializes nulls; otherwise the key is dropped.
    writer.value(value.indexName)
    writer.name("IndexSizeBytes")
    writer.value(value.indexSizeBytes)
    writer.name("ItemCount")
    writer.value(value.itemCount)
    writer.name("KeySchema")
    this.keySchemaAdapter.toJson(writer, value.keySchema)
    writer.name("Projection")
    this.projectionAdapter.toJson(writer, value.projection)
    writer.endObject()
  }
}
