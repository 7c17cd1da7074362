/*
 * Converts LocalSecondaryIndexResponse to and from a JSON object with six keys. IndexName,
 * IndexSizeBytes and ItemCount are read and written directly as a string and longs. IndexArn,
 * KeySchema and Projection go through nested Moshi adapters, the list one using Moshi's KeySchema
 * adapter for each element. Every key is optional: each has an IsSet flag, and after reading, a
 * default LocalSecondaryIndexResponse() is copied with only the seen keys replaced. Absent keys
 * therefore keep their defaults, while directly read keys given JSON null become null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.model.ARN
import se.ansman.kotshi.NamedJsonAdapter

class KotshiLocalSecondaryIndexResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<LocalSecondaryIndexResponse>(
    "KotshiJsonAdapter(LocalSecondaryIndexResponse)") {
  private val aRNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.javaObjectType)
  private val keySchemaListAdapter: JsonAdapter<List<KeySchema>> = moshi.adapter(Types.newParameterizedType(List::class.java, KeySchema::class.javaObjectType))
  private val projectionAdapter: JsonAdapter<Projection> = moshi.adapter(Projection::class.javaObjectType)
  /**
   * selectName maps these names to 0 through 5 in this order, and the when branches in fromJson
   * rely on that numbering.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "IndexArn",
      "IndexName",
      "IndexSizeBytes",
      "ItemCount",
      "KeySchema",
      "Projection")

  override fun toJson(writer: JsonWriter, value: LocalSecondaryIndexResponse?) {
    if(value == null) {
      writer.nullValue()
      return
    }
    // All six keys are always written, whatever the field values are.
    writer.beginObject()
    writer.name("IndexArn")
    aRNAdapter.toJson(writer, value.indexArn)
    writer.name("IndexName")
    writer.value(value.indexName)
    writer.name("IndexSizeBytes")
    // The cast selects the writer overload taking a nullable Number, so a null Long can be passed
    // and the writer emits JSON null for it.
    writer.value(value.indexSizeBytes as Number?)
    writer.name("ItemCount")
    writer.value(value.itemCount as Number?)
    writer.name("KeySchema")
    keySchemaListAdapter.toJson(writer, value.keySchema)
    writer.name("Projection")
    projectionAdapter.toJson(writer, value.projection)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): LocalSecondaryIndexResponse? {
    if(reader.peek() == JsonReader.Token.NULL) return reader.nextNull<LocalSecondaryIndexResponse>()
    var indexArn: ARN? = null
    var indexArnIsSet = false
    var indexName: String? = null
    var indexNameIsSet = false
    var indexSizeBytes: Long? = null
    var indexSizeBytesIsSet = false
    var itemCount: Long? = null
    var itemCountIsSet = false
    var keySchema: List<KeySchema>? = null
    var keySchemaIsSet = false
    var projection: Projection? = null
    var projectionIsSet = false
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          indexArn = aRNAdapter.fromJson(reader)
          indexArnIsSet = true
        }
        1 -> {
          // A JSON null is consumed with skipValue because nextString would throw on a null token;
          // the flag is still set, so the result gets null rather than the default.
          if(reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else{
            indexName = reader.nextString()
          }
          indexNameIsSet = true
        }
        2 -> {
          if(reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else{
            // nextLong throws for values such as 1.5 that are not whole numbers or do not fit in a
            // Long.
            indexSizeBytes = reader.nextLong()
          }
          indexSizeBytesIsSet = true
        }
        3 -> {
          if(reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else{
            itemCount = reader.nextLong()
          }
          itemCountIsSet = true
        }
        4 -> {
          keySchema = keySchemaListAdapter.fromJson(reader)
          keySchemaIsSet = true
        }
        5 -> {
          projection = projectionAdapter.fromJson(reader)
          projectionIsSet = true
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"IndexName":"i1","ItemCount":null} yields indexName "i1" and itemCount null, with the other
    // four fields taken from LocalSecondaryIndexResponse().
    val result = LocalSecondaryIndexResponse()
    return result.copy(
        indexArn = if(indexArnIsSet) indexArn else result.indexArn,
        indexName = if(indexNameIsSet) indexName else result.indexName,
        indexSizeBytes = if(indexSizeBytesIsSet) indexSizeBytes else result.indexSizeBytes,
        itemCount = if(itemCountIsSet) itemCount else result.itemCount,
        keySchema = if(keySchemaIsSet) keySchema else result.keySchema,
        projection = if(projectionIsSet) projection else result.projection)
  }
}
