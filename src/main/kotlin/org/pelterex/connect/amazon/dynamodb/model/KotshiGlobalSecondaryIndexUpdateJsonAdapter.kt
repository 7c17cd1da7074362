/*
 * Converts GlobalSecondaryIndexUpdate objects to and from JSON objects with the keys "IndexName"
 * and "ProvisionedThroughput". Each property is handed to a nested adapter taken from the given
 * Moshi instance. While reading, a bitmask records which keys were present. If both appeared, the
 * class is built directly; otherwise Kotlin's default-argument constructor is looked up once by
 * reflection, cached, and used so that absent properties take their declared defaults.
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
class KotshiGlobalSecondaryIndexUpdateJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<GlobalSecondaryIndexUpdate>("KotshiJsonAdapter(GlobalSecondaryIndexUpdate)") {
  private val indexNameAdapter: JsonAdapter<IndexName> = moshi.adapter(IndexName::class.java, emptySet(), "IndexName")

  private val provisionedThroughputAdapter: JsonAdapter<ProvisionedThroughput> =
      moshi.adapter(ProvisionedThroughput::class.java, emptySet(), "ProvisionedThroughput")

  /**
   * selectName returns the index of a key in this list, so 0 means "IndexName" and 1 means
   * "ProvisionedThroughput"; the when in fromJson relies on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("IndexName", "ProvisionedThroughput")

  @Volatile
  private var constructorRef: Constructor<GlobalSecondaryIndexUpdate>? = null

  override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndexUpdate?) {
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

  override fun fromJson(reader: JsonReader): GlobalSecondaryIndexUpdate? {
    var indexName: IndexName? = null
    var provisionedThroughput: ProvisionedThroughput? = null
    // A set bit means that constructor parameter is still left to its default; -1 starts with
    // every bit set.
    var mask0 = -1
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GlobalSecondaryIndexUpdate>()
    }
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and an unknown key (-1) is skipped together
      // with its value.
      when (reader.selectName(options)) {
        0 -> {
          indexName = indexNameAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          provisionedThroughput = provisionedThroughputAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bit 0 (0xfffffffe) and bit 1 (0xfffffffd) from -1 leaves 0xfffffffc, so equality
    // means both keys were read.
    if (mask0 == 0xfffffffc.toInt()) {
      return GlobalSecondaryIndexUpdate(indexName, provisionedThroughput)
    } else {
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        val parameterTypes = arrayOf(IndexName::class.java, ProvisionedThroughput::class.java, Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java)
        localConstructor = GlobalSecondaryIndexUpdate::class.java.getDeclaredConstructor(*parameterTypes)
        this.constructorRef = localConstructor
      }
      // The final null fills the DefaultConstructorMarker slot; a parameter whose bit is still set
      // receives its default instead of the null passed here.
      val instance = localConstructor.newInstance(indexName, provisionedThroughput, mask0, null)
      return instance
    }
  }
}
