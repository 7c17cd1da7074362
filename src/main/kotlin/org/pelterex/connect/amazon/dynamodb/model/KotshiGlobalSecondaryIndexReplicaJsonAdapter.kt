/*
 * Converts GlobalSecondaryIndexReplica to and from JSON with Moshi, using one delegate adapter per
 * property. Both keys are optional on read. fromJson records which ones appeared in a bit mask and
 * calls the primary constructor when both did. Otherwise it calls a cached reflective constructor
 * that fills the absent properties from the class's defaults.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiGlobalSecondaryIndexReplicaJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GlobalSecondaryIndexReplica>("KotshiJsonAdapter(GlobalSecondaryIndexReplica)"){
  private val indexNameAdapter: JsonAdapter<IndexName> = moshi.adapter(IndexName::class.java, setOf()
      , "IndexName")

  private val provisionedThroughputOverrideAdapter: JsonAdapter<ProvisionedThroughputOverride> =
      moshi.adapter(ProvisionedThroughputOverride::class.java, setOf(), "ProvisionedThroughputOverride"
      )

  private val options: JsonReader.Options = JsonReader.Options.of("IndexName",
      "ProvisionedThroughputOverride")

  @Volatile
  private var defaultConstructor: Constructor<GlobalSecondaryIndexReplica>? = null

  override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndexReplica?): Unit {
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

  public override fun fromJson(reader: JsonReader): GlobalSecondaryIndexReplica? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GlobalSecondaryIndexReplica>()
    }
    // Bit 0 tracks IndexName and bit 1 tracks ProvisionedThroughputOverride. A bit is cleared
    // whenever its key is read, so whatever the adapter returns, even for a JSON null, is passed
    // to the constructor instead of the default.
    var mask0 = -1
    var indexName0: IndexName? = null
    var provisionedThroughputOverride1: ProvisionedThroughputOverride? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          indexName0 = indexNameAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          provisionedThroughputOverride1 = provisionedThroughputOverrideAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: a body with only IndexName leaves the mask at 0xfffffffe, which differs from
    // 0xfffffffc. The defaults constructor then runs with bit 1 still set and takes
    // ProvisionedThroughputOverride's default.
    return if (mask0 == 0xfffffffc.toInt()) {
      GlobalSecondaryIndexReplica(indexName = indexName0, provisionedThroughputOverride =
          provisionedThroughputOverride1)
    }
    else {
      @kotlin.Suppress("UNCHECKED_CAST") 
      val localConstructor = this.defaultConstructor ?: 
          GlobalSecondaryIndexReplica::class.java.getDeclaredConstructor(IndexName::class.java,
          ProvisionedThroughputOverride::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      // The constructor found above is reused on later calls, and the trailing null fills the
      // DefaultConstructorMarker parameter.
      localConstructor.newInstance(indexName0, provisionedThroughputOverride1, mask0, null)
    }
  }
}
