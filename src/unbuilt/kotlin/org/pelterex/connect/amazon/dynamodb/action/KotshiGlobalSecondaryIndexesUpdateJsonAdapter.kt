/*
 * Converts GlobalSecondaryIndexesUpdate values to and from a JSON object with the keys IndexName
 * and ProvisionedThroughputOverride. Both values go to adapters resolved from Moshi when this
 * adapter is built. Reading keeps the values that were present and fills absent keys from a
 * default GlobalSecondaryIndexesUpdate instance.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.model.IndexName
import se.ansman.kotshi.NamedJsonAdapter

public class KotshiGlobalSecondaryIndexesUpdateJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GlobalSecondaryIndexesUpdate>("KotshiJsonAdapter(GlobalSecondaryIndexesUpdate)")
    {
  private val indexNameAdapter: JsonAdapter<IndexName> = moshi.adapter(IndexName::class.java)

  private val provisionedThroughputOverrideAdapter:
      JsonAdapter<ProvisionedThroughputOverride> =
      moshi.adapter(ProvisionedThroughputOverride::class.java)

  /**
   * Index 0 matches IndexName and index 1 matches ProvisionedThroughputOverride; keys must match
   * exactly, so a plain ProvisionedThroughput key is treated as unknown and skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("IndexName",
      "ProvisionedThroughputOverride")

  @Suppress("UNCHECKED_CAST")
  override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndexesUpdate?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("IndexName")
    indexNameAdapter.toJson(writer, value.indexName)
    writer.name("ProvisionedThroughputOverride")
    provisionedThroughputOverrideAdapter.toJson(writer, value.provisionedThroughputOverride)
    writer.endObject()
  }

  @Suppress("UNCHECKED_CAST", "USELESS_CAST")
  override fun fromJson(reader: JsonReader): GlobalSecondaryIndexesUpdate? {
    // A JSON null returns null without entering the object loop.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // The presence flags let a key that appears replace the default, even when its adapter yields
    // null.
    var IndexName: IndexName? = null
    var IndexNameIsSet = false
    var ProvisionedThroughputOverride: ProvisionedThroughputOverride? = null
    var ProvisionedThroughputOverrideIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // IndexName
        0 -> {
          IndexName = indexNameAdapter.fromJson(reader)
          IndexNameIsSet = true
        }
        // ProvisionedThroughputOverride
        1 -> {
          ProvisionedThroughputOverride = provisionedThroughputOverrideAdapter.fromJson(reader)
          ProvisionedThroughputOverrideIsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unmatched key was consumed by skipName, so this discards its value, nested content
          // included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"IndexName":...,"Extra":1} reads indexName through its adapter, skips Extra, and
    // leaves provisionedThroughputOverride at the default of GlobalSecondaryIndexesUpdate().
    return GlobalSecondaryIndexesUpdate()
        .copy(indexName=if(IndexNameIsSet) IndexName else
        GlobalSecondaryIndexesUpdate().indexName, provisionedThroughputOverride=if
        (ProvisionedThroughputOverrideIsSet) ProvisionedThroughputOverride else
        GlobalSecondaryIndexesUpdate().provisionedThroughputOverride)
  }
}
