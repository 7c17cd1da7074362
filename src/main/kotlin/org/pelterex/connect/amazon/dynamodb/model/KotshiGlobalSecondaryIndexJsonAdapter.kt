/*
 * Converts GlobalSecondaryIndex to and from JSON with Moshi, handing each property to an adapter
 * resolved once at construction. toJson writes the four keys in a fixed order. fromJson accepts
 * the keys in any order, skips unknown keys, rejects objects lacking IndexName, KeySchema or
 * Projection, and then builds the instance. A bit mask records whether ProvisionedThroughput
 * appeared, which decides between the primary constructor and a cached reflective defaults
 * constructor.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiGlobalSecondaryIndexJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GlobalSecondaryIndex>("KotshiJsonAdapter(GlobalSecondaryIndex)"){
  private val indexNameAdapter: JsonAdapter<IndexName> = moshi.adapter(IndexName::class.java, setOf(), "IndexName")

  private val keySchemaAdapter: JsonAdapter<List<KeySchema>> = moshi.adapter(Types.newParameterizedType(List::class.java, KeySchema::class.java), setOf(), "KeySchema")

  private val projectionAdapter: JsonAdapter<Projection> = moshi.adapter(Projection::class.java, setOf(), "Projection")

  private val provisionedThroughputAdapter: JsonAdapter<ProvisionedThroughput> = moshi.adapter(ProvisionedThroughput::class.java, setOf(), "ProvisionedThroughput")

  /**
   * selectName returns a key's position in this list, so the order here must match the numbered
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("IndexName", 
      "KeySchema", "Projection", "ProvisionedThroughput")

  /**
   * Holds the defaults constructor after its first lookup. It is volatile so other threads see the
   * stored value, and a race between threads only repeats the same lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<GlobalSecondaryIndex>? = null

  override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndex?): Unit {
    if (value == null) {
      writer.nullValue()
      return 
    }
    writer.beginObject()
    writer.name("IndexName")
    indexNameAdapter.toJson(writer, value.indexName)
    writer.name("KeySchema")
    keySchemaAdapter.toJson(writer, value.keySchema)
    writer.name("Projection")
    projectionAdapter.toJson(writer, value.projection)
    writer.name("ProvisionedThroughput")
    provisionedThroughputAdapter.toJson(writer, value.provisionedThroughput)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): GlobalSecondaryIndex? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GlobalSecondaryIndex>()
    }
    // All bits start set. Only bit 3 (value 8) is ever cleared, when ProvisionedThroughput is
    // read, and that happens even if its value is JSON null.
    var mask0 = -1
    var indexName0: IndexName? = null
    var keySchema1: List<KeySchema>? = null
    var projection2: Projection? = null
    var provisionedThroughput3: ProvisionedThroughput? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> indexName0 = indexNameAdapter.fromJson(reader)
        1 -> keySchema1 = keySchemaAdapter.fromJson(reader)
        2 -> projection2 = projectionAdapter.fromJson(reader)
        3 -> {
          provisionedThroughput3 = provisionedThroughputAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required keys collect in one builder, created on the first miss, so a single
    // exception names every missing key plus the reader's path.
    var missingProperty: StringBuilder? = null
    if (indexName0 == null) {
      missingProperty = missingProperty.appendNullableError("IndexName")
    }
    if (keySchema1 == null) {
      missingProperty = missingProperty.appendNullableError("KeySchema")
    }
    if (projection2 == null) {
      missingProperty = missingProperty.appendNullableError("Projection")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ").append(reader.getPath()).append(')')
      throw JsonDataException(missingProperty.toString())
    }
    // Example: with ProvisionedThroughput present, the mask is 0xfffffff7 and the primary
    // constructor is called. When it is absent, the mask stays -1, so the defaults constructor
    // below receives bit 3 set and lets the class apply its own default.
    return if (mask0 == 0xfffffff7.toInt()) {
      GlobalSecondaryIndex(indexName = indexName0!!, keySchema = keySchema1!!, projection = projection2!!, provisionedThroughput = provisionedThroughput3)
    }
    else {
      // These parameter types must match the class constructor exactly, in order, followed by the
      // Int mask and DefaultConstructorMarker. If the class's parameters change without this list,
      // the lookup throws.
      @kotlin.Suppress("UNCHECKED_CAST") 
      val localConstructor = this.defaultConstructor ?: 
          GlobalSecondaryIndex::class.java.getDeclaredConstructor(IndexName::class.java,
          List::class.java, Projection::class.java, ProvisionedThroughput::class.java, Int::
          class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      localConstructor.newInstance(indexName0, keySchema1, projection2, provisionedThroughput3,
          mask0, null)
    }
  }
}
