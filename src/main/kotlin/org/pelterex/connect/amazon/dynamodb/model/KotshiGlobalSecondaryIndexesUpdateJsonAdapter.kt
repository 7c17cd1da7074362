/*
 * Converts GlobalSecondaryIndexesUpdate objects to and from JSON objects with the keys "IndexName"
 * and "ProvisionedThroughputOverride". Nested adapters come from the Moshi instance passed in.
 * fromJson collects the values it finds and clears one bit of a mask for each recognised key. It
 * then either calls the primary constructor, when both keys were seen, or calls the
 * default-argument constructor, which is reflected once and stored in a volatile field.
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
class KotshiGlobalSecondaryIndexesUpdateJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<GlobalSecondaryIndexesUpdate>("KotshiJsonAdapter(GlobalSecondaryIndexesUpdate)") {
  private val indexNameAdapter: JsonAdapter<IndexName> = moshi.adapter(IndexName::class.java, emptySet(), "IndexName")

  private val provisionedThroughputOverrideAdapter: JsonAdapter<ProvisionedThroughputOverride> =
      moshi.adapter(ProvisionedThroughputOverride::class.java, emptySet(), "ProvisionedThroughputOverride")

  /**
   * Index 0 is "IndexName" and index 1 is "ProvisionedThroughputOverride"; these must match the
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("IndexName", "ProvisionedThroughputOverride")

  /**
   * Cache for the default-argument constructor, shared by all reads through this adapter instance.
   */
  @Volatile
  private var constructorRef: Constructor<GlobalSecondaryIndexesUpdate>? = null

  override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndexesUpdate?) {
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

  override fun fromJson(reader: JsonReader): GlobalSecondaryIndexesUpdate? {
    var indexName: IndexName? = null
    var provisionedThroughputOverride: ProvisionedThroughputOverride? = null
    // All bits start set, meaning every parameter defaults until its key is read.
    var mask0 = -1
    // A JSON null is consumed and returned as null rather than as an object with default values.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GlobalSecondaryIndexesUpdate>()
    }
    reader.beginObject()
    // A later duplicate key replaces the earlier value and clears the same bit again, so the mask
    // is unaffected.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          indexName = indexNameAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          provisionedThroughputOverride = provisionedThroughputOverrideAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bit 0 and bit 1 cleared is 0xfffffffc; if only "IndexName" was read the mask is
    // 0xfffffffe, and the reflective path below is taken.
    if (mask0 == 0xfffffffc.toInt()) {
      return GlobalSecondaryIndexesUpdate(indexName, provisionedThroughputOverride)
    } else {
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        // These four types match Kotlin's default-argument constructor: both properties, the Int
        // mask and the DefaultConstructorMarker.
        val parameterTypes = arrayOf(IndexName::class.java, ProvisionedThroughputOverride::class.java, Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java)
        localConstructor = GlobalSecondaryIndexesUpdate::class.java.getDeclaredConstructor(*parameterTypes)
        this.constructorRef = localConstructor
      }
      // The trailing null is the marker argument; parameters whose bits are still set get their
      // defaults.
      val instance = localConstructor.newInstance(indexName, provisionedThroughputOverride, mask0, null)
      return instance
    }
  }
}
