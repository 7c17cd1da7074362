/*
 * Converts GlobalSecondaryIndexResponse to and from JSON with Moshi. Boolean, String and Long
 * properties are read and written directly on the reader and writer. ARN, IndexStatus, the
 * KeySchema list, Projection and ProvisionedThroughputResponse go through delegate adapters
 * resolved at construction. fromJson accepts all nine keys in any order, treats each as optional,
 * and sets one mask bit per key seen. The mask picks the primary constructor when every key
 * appeared and a cached reflective defaults constructor otherwise.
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
public class KotshiGlobalSecondaryIndexResponseJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GlobalSecondaryIndexResponse>("KotshiJsonAdapter(GlobalSecondaryIndexResponse)"
    ){
  private val indexArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, setOf(), "IndexArn")

  private val indexStatusAdapter: JsonAdapter<IndexStatus> = moshi.adapter(IndexStatus::class.java,
      setOf(), "IndexStatus")

  private val keySchemaAdapter: JsonAdapter<List<KeySchema>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, KeySchema::class.java), setOf(),
      "KeySchema")

  private val projectionAdapter: JsonAdapter<Projection> = moshi.adapter(Projection::class.java,
      setOf(), "Projection")

  private val provisionedThroughputAdapter: JsonAdapter<ProvisionedThroughputResponse> =
      moshi.adapter(ProvisionedThroughputResponse::class.java, setOf(), "ProvisionedThroughput")

  /**
   * Positions 0 to 8 in this list are both the selectName results handled in fromJson and the mask
   * bit numbers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Backfilling",
      "IndexArn", "IndexName", "IndexSizeBytes", "IndexStatus", "ItemCount",
      "KeySchema", "Projection", "ProvisionedThroughput")

  @Volatile
  private var defaultConstructor: Constructor<GlobalSecondaryIndexResponse>? = null

  override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndexResponse?): Unit {
    if (value == null) {
      writer.nullValue()
      return 
    }
    writer.beginObject()
    writer.name("Backfilling")
    // Every key is written on each call, whether or not its property is null.
    writer.value(value.backfilling)
    writer.name("IndexArn")
    indexArnAdapter.toJson(writer, value.indexArn)
    writer.name("IndexName")
    writer.value(value.indexName)
    writer.name("IndexSizeBytes")
    writer.value(value.indexSizeBytes)
    writer.name("IndexStatus")
    indexStatusAdapter.toJson(writer, value.indexStatus)
    writer.name("ItemCount")
    writer.value(value.itemCount)
    writer.name("KeySchema")
    keySchemaAdapter.toJson(writer, value.keySchema)
    writer.name("Projection")
    projectionAdapter.toJson(writer, value.projection)
    writer.name("ProvisionedThroughput")
    provisionedThroughputAdapter.toJson(writer, value.provisionedThroughput)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): GlobalSecondaryIndexResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GlobalSecondaryIndexResponse>()
    }
    // Bit i stays set until key i of options is read, and it is cleared even when the value is
    // JSON null.
    var mask0 = -1
    var backfilling0: Boolean? = null
    var indexArn1: ARN? = null
    var indexName2: String? = null
    var indexSizeBytes3: Long? = null
    var indexStatus4: IndexStatus? = null
    var itemCount5: Long? = null
    var keySchema6: List<KeySchema>? = null
    var projection7: Projection? = null
    var provisionedThroughput8: ProvisionedThroughputResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is consumed and leaves the variable null, because nextBoolean, nextString
          // and nextLong do not accept null tokens. The bit is still cleared, so the constructor
          // receives null instead of the property's default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            backfilling0 = reader.nextBoolean()
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          indexArn1 = indexArnAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            indexName2 = reader.nextString()
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextLong fails for a number that does not fit a whole Long value.
            indexSizeBytes3 = reader.nextLong()
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          indexStatus4 = indexStatusAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            itemCount5 = reader.nextLong()
          }
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          keySchema6 = keySchemaAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          projection7 = projectionAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          provisionedThroughput8 = provisionedThroughputAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: a body with only IndexName and ItemCount gives -1 & 0xfffffffb & 0xffffffdf =
    // 0xffffffdb, not 0xfffffe00. The defaults constructor then runs with bits 0, 1, 3, 4, 6, 7
    // and 8 set, and the class supplies defaults for those seven properties.
    return if (mask0 == 0xfffffe00.toInt()) {
      GlobalSecondaryIndexResponse(backfilling= backfilling0, indexArn= indexArn1, indexName=
          indexName2, indexSizeBytes= indexSizeBytes3, indexStatus= indexStatus4, itemCount=
          itemCount5, keySchema= keySchema6, projection= projection7, provisionedThroughput=
          provisionedThroughput8)
    }
    else {
      // The lookup lists boxed java.lang.Boolean and java.lang.Long because those parameters are
      // nullable. The types and their order must match the class constructor, followed by the Int
      // mask and DefaultConstructorMarker, or getDeclaredConstructor throws.
      @kotlin.Suppress("UNCHECKED_CAST") 
      val localConstructor = this.defaultConstructor ?: 
          GlobalSecondaryIndexResponse::class.java.getDeclaredConstructor(java.lang.Boolean::class.
          java, ARN::class.java, String::class.java, java.lang.Long::class.java,
          IndexStatus::class.java, java.lang.Long::class.java, List::class.java, Projection::
          class.java, ProvisionedThroughputResponse::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      // The cached constructor is reused across calls, and the final null fills the marker
      // parameter.
      localConstructor.newInstance(backfilling0, indexArn1, indexName2, indexSizeBytes3, indexStatus4
          , itemCount5, keySchema6, projection7, provisionedThroughput8, mask0, null)
    }
  }
}
