/*
 * Converts GlobalSecondaryIndexResponse values to and from a JSON object whose keys are
 * capitalised forms of the property names. Booleans, strings and longs are read and written
 * directly on the reader or writer. ARN, IndexStatus, the KeySchema list, Projection and
 * ProvisionedThroughputResponse go through adapters fetched once from the Moshi instance. Reading
 * keeps each value together with a flag that records whether its key appeared, then copies a
 * default instance, so absent keys keep the class defaults while keys sent as null become null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.model.ARN
import se.ansman.kotshi.NamedJsonAdapter

public class KotshiGlobalSecondaryIndexResponseJsonAdapter(moshi: Moshi) : 
    NamedJsonAdapter<GlobalSecondaryIndexResponse>("KotshiJsonAdapter(GlobalSecondaryIndexResponse)") {
  private val aRNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java)

  private val indexStatusAdapter: JsonAdapter<IndexStatus> = moshi.adapter(IndexStatus::class.java)

  /**
   * Types.newParameterizedType builds the List<KeySchema> type so that Moshi returns a list
   * adapter that knows its element type; a raw List class would lose KeySchema.
   */
  private val keySchemaListAdapter: JsonAdapter<List<KeySchema>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, KeySchema::class.java))

  private val projectionAdapter: JsonAdapter<Projection> = moshi.adapter(Projection::class.java)

  private val provisionedThroughputResponseAdapter:
      JsonAdapter<ProvisionedThroughputResponse> =
      moshi.adapter(ProvisionedThroughputResponse::class.java)

  /**
   * The order here fixes the indexes that selectName returns, from 0 for Backfilling to 8 for
   * ProvisionedThroughput, so reordering these strings means renumbering the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Backfilling", "IndexArn",
      "IndexName", "IndexSizeBytes", "IndexStatus", "ItemCount", "KeySchema", "Projection",
      "ProvisionedThroughput")

  @Suppress("UNCHECKED_CAST")
  override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndexResponse?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    // Every key is written on each call, in this fixed order; for a null scalar such as indexName,
    // whether the key appears with null or is dropped depends on the writer's serializeNulls
    // setting.
    writer.beginObject()
    writer.name("Backfilling")
    writer.value(value.backfilling)
    writer.name("IndexArn")
    aRNAdapter.toJson(writer, value.indexArn)
    writer.name("IndexName")
    writer.value(value.indexName)
    writer.name("IndexSizeBytes")
    writer.value(value.indexSizeBytes)
    writer.name("IndexStatus")
    indexStatusAdapter.toJson(writer, value.indexStatus)
    writer.name("ItemCount")
    writer.value(value.itemCount)
    writer.name("KeySchema")
    keySchemaListAdapter.toJson(writer, value.keySchema)
    writer.name("Projection")
    projectionAdapter.toJson(writer, value.projection)
    writer.name("ProvisionedThroughput")
    provisionedThroughputResponseAdapter.toJson(writer, value.provisionedThroughput)
    writer.endObject()
  }

  @Suppress("UNCHECKED_CAST", "USELESS_CAST")
  override fun fromJson(reader: JsonReader): GlobalSecondaryIndexResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Each property has a holder and an IsSet flag, so the final copy can tell a key sent as null
    // apart from a key that never appeared.
    var Backfilling: Boolean? = null
    var BackfillingIsSet = false
    var IndexArn: ARN? = null
    var IndexArnIsSet = false
    var IndexName: String? = null
    var IndexNameIsSet = false
    var IndexSizeBytes: Long? = null
    var IndexSizeBytesIsSet = false
    var IndexStatus: IndexStatus? = null
    var IndexStatusIsSet = false
    var ItemCount: Long? = null
    var ItemCountIsSet = false
    var KeySchema: List<KeySchema>? = null
    var KeySchemaIsSet = false
    var Projection: Projection? = null
    var ProjectionIsSet = false
    var ProvisionedThroughput: ProvisionedThroughputResponse? = null
    var ProvisionedThroughputIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName matches the next key exactly against options and returns -1 without consuming
      // it when there is no match; a key repeated in the input is read again, so its last value
      // wins.
      when (reader.selectName(options)) {
        // Backfilling
        0 -> {
          // nextBoolean would throw on a null token, so the null is skipped instead, which leaves
          // Backfilling null while still marking it as set.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            Backfilling = reader.nextBoolean()
          }
          BackfillingIsSet = true
        }
        // IndexArn
        1 -> {
          IndexArn = aRNAdapter.fromJson(reader)
          IndexArnIsSet = true
        }
        // IndexName
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            IndexName = reader.nextString()
          }
          IndexNameIsSet = true
        }
        // IndexSizeBytes
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextLong throws rather than truncating when the number is not a whole value that
            // fits in a Long, such as 1.5.
            IndexSizeBytes = reader.nextLong()
          }
          IndexSizeBytesIsSet = true
        }
        // IndexStatus
        4 -> {
          IndexStatus = indexStatusAdapter.fromJson(reader)
          IndexStatusIsSet = true
        }
        // ItemCount
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            ItemCount = reader.nextLong()
          }
          ItemCountIsSet = true
        }
        // KeySchema
        6 -> {
          KeySchema = keySchemaListAdapter.fromJson(reader)
          KeySchemaIsSet = true
        }
        // Projection
        7 -> {
          Projection = projectionAdapter.fromJson(reader)
          ProjectionIsSet = true
        }
        // ProvisionedThroughput
        8 -> {
          ProvisionedThroughput = provisionedThroughputResponseAdapter.fromJson(reader)
          ProvisionedThroughputIsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName has already consumed the unmatched key, so this discards its value, including
          // whole nested objects or arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"IndexName":null,"ItemCount":5} yields indexName null and itemCount 5, while the
    // seven absent properties take what a no-argument GlobalSecondaryIndexResponse() holds, so
    // every parameter needs a default.
    return GlobalSecondaryIndexResponse()
        .copy(backfilling=if(BackfillingIsSet) Backfilling else GlobalSecondaryIndexResponse().backfilling
        , indexArn=if(IndexArnIsSet) IndexArn else GlobalSecondaryIndexResponse().indexArn
        , indexName=if(IndexNameIsSet) IndexName else GlobalSecondaryIndexResponse().indexName
        , indexSizeBytes=if(IndexSizeBytesIsSet) IndexSizeBytes else GlobalSecondaryIndexResponse().indexSizeBytes
        , indexStatus=if(IndexStatusIsSet) IndexStatus else GlobalSecondaryIndexResponse().indexStatus
        , itemCount=if(ItemCountIsSet) ItemCount else GlobalSecondaryIndexResponse().itemCount
        , keySchema=if(KeySchemaIsSet) KeySchema else GlobalSecondaryIndexResponse().keySchema
        , projection=if(ProjectionIsSet) Projection else GlobalSecondaryIndexResponse().projection
        , provisionedThroughput=if(ProvisionedThroughputIsSet) ProvisionedThroughput else
        GlobalSecondaryIndexResponse().provisionedThroughput
        )
  }
}
