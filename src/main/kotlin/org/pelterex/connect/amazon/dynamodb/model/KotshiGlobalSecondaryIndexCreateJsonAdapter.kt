/*
 * Reads and writes GlobalSecondaryIndexCreate values as JSON objects with IndexName, KeySchema,
 * Projection and ProvisionedThroughput, each handled by an adapter obtained from the Moshi
 * instance at construction. fromJson records each field it meets by clearing one bit of a mask and
 * does no required-field check. It then builds the result directly when all four fields appeared,
 * or otherwise through a cached reflective defaults constructor that receives the mask.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiGlobalSecondaryIndexCreateJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GlobalSecondaryIndexCreate>("KotshiJsonAdapter(GlobalSecondaryIndexCreate)") {
  private val indexNameAdapter: JsonAdapter<IndexName> = moshi.adapter(
      IndexName::class.java, emptySet(), "IndexName")

  private val keySchemaAdapter: JsonAdapter<List<KeySchema>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, KeySchema::class.java), emptySet(), "KeySchema")

  private val projectionAdapter: JsonAdapter<Projection> = moshi.adapter(Projection::class.java,
      emptySet(), "Projection")

  private val provisionedThroughputAdapter: JsonAdapter<ProvisionedThroughput> = moshi.adapter(
      ProvisionedThroughput::class.java, emptySet(), "ProvisionedThroughput")

  /**
   * The position of each name here is the value selectName returns, and it matches both the when
   * branches and the bit cleared for that field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("IndexName", "KeySchema",
      "Projection", "ProvisionedThroughput")

  @Volatile
  private var defaultConstructor: Constructor<GlobalSecondaryIndexCreate>? = null

  public override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndexCreate?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("IndexName")
    this.indexNameAdapter.toJson(writer, value.indexName)
    writer.name("KeySchema")
    this.keySchemaAdapter.toJson(writer, value.keySchema)
    writer.name("Projection")
    this.projectionAdapter.toJson(writer, value.projection)
    writer.name("ProvisionedThroughput")
    this.provisionedThroughputAdapter.toJson(writer, value.provisionedThroughput)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): GlobalSecondaryIndexCreate? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GlobalSecondaryIndexCreate>()
    }

    var indexName: IndexName? = null
    var keySchema: List<KeySchema>? = null
    var projection: Projection? = null
    var provisionedThroughput: ProvisionedThroughput? = null
    // Bits 0 to 3 stand for the four fields in options order, and each field read clears its own
    // bit; unlike Get, every field here owns a bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          indexName = this.indexNameAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          keySchema = this.keySchemaAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          projection = this.projectionAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          provisionedThroughput = this.provisionedThroughputAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Skipping both the name and its value keeps the reader positioned at the next name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // 0xfffffff0 has all four low bits cleared. An object holding only IndexName and KeySchema
    // leaves 0xfffffff3, so Projection and ProvisionedThroughput take their declared defaults
    // through the else branch.
    return if (mask0 == 0xfffffff0.toInt()) {
      // The values read go in unchecked, so a field whose adapter returned null arrives as null.
      GlobalSecondaryIndexCreate(indexName, keySchema, projection, provisionedThroughput)
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.defaultConstructor
      if (localConstructor == null) {
        localConstructor =
            GlobalSecondaryIndexCreate::class.java.getDeclaredConstructor(IndexName::class.java, List::class.java, Projection::class.java, ProvisionedThroughput::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
        this.defaultConstructor = localConstructor
      }
      localConstructor.newInstance(
          indexName,
          keySchema,
          projection,
          provisionedThroughput,
          mask0,
          null)
    }
  }
}
