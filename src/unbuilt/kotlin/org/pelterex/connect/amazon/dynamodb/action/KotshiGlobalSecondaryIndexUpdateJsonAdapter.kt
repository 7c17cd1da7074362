/*
 * Converts GlobalSecondaryIndexUpdate values to and from a JSON object with the keys IndexName and
 * ProvisionedThroughput, passing both values to adapters fetched once from Moshi. Reading records
 * each value and whether its key was present, then fills absent keys from a default
 * GlobalSecondaryIndexUpdate instance.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.model.IndexName
import se.ansman.kotshi.NamedJsonAdapter

public class KotshiGlobalSecondaryIndexUpdateJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GlobalSecondaryIndexUpdate>("KotshiJsonAdapter(GlobalSecondaryIndexUpdate)") {
  private val indexNameAdapter: JsonAdapter<IndexName> = moshi.adapter(IndexName::class.java)

  private val provisionedThroughputAdapter: JsonAdapter<ProvisionedThroughput> =
      moshi.adapter(ProvisionedThroughput::class.java)

  /**
   * Index 0 is IndexName and index 1 is ProvisionedThroughput, and these positions must match the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("IndexName", "ProvisionedThroughput")

  @Suppress("UNCHECKED_CAST")
  override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndexUpdate?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("IndexName")
    indexNameAdapter.toJson(writer, value.indexName)
    writer.name("ProvisionedThroughput")
    provisionedThroughputAdapter.toJson(writer, value.provisionedThroughput)
    writer.endObject()
  }

  @Suppress("UNCHECKED_CAST", "USELESS_CAST")
  override fun fromJson(reader: JsonReader): GlobalSecondaryIndexUpdate? {
    // A top-level null token yields null for the whole update rather than an instance full of
    // defaults.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // The IsSet flags keep a key that was present, even one whose adapter returned null, apart
    // from a key that was missing.
    var IndexName: IndexName? = null
    var IndexNameIsSet = false
    var ProvisionedThroughput: ProvisionedThroughput? = null
    var ProvisionedThroughputIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // IndexName
        0 -> {
          IndexName = indexNameAdapter.fromJson(reader)
          IndexNameIsSet = true
        }
        // ProvisionedThroughput
        1 -> {
          ProvisionedThroughput = provisionedThroughputAdapter.fromJson(reader)
          ProvisionedThroughputIsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an empty object {} gives the default indexName and provisionedThroughput of
    // GlobalSecondaryIndexUpdate(), while {"IndexName":...} replaces only indexName.
    return GlobalSecondaryIndexUpdate()
        .copy(indexName=if(IndexNameIsSet) IndexName else
        GlobalSecondaryIndexUpdate().indexName, provisionedThroughput=if(ProvisionedThroughputIsSet)
        ProvisionedThroughput else GlobalSecondaryIndexUpdate().provisionedThroughput)
  }
}
