/*
 * Converts LocalSecondaryIndex values to and from JSON objects with the keys IndexName, KeySchema
 * and Projection. Each value is handed to an adapter obtained from the supplied Moshi. Reading
 * accepts the keys in any order and skips unknown keys. It rejects the object if any of the three
 * values is missing or null. Writing emits the three keys in a fixed order.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiLocalSecondaryIndexJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<LocalSecondaryIndex>("KotshiJsonAdapter(LocalSecondaryIndex)") {
  private val indexNameAdapter: JsonAdapter<IndexName> = moshi.adapter(IndexName::class.java, kotlin.collections.emptySet(), "IndexName")

  private val keySchemaAdapter: JsonAdapter<List<KeySchema>> = moshi.adapter(Types.newParameterizedType(List::class.java, KeySchema::class.java), kotlin.collections.emptySet(), "KeySchema")

  private val projectionAdapter: JsonAdapter<Projection> = moshi.adapter(Projection::class.java, kotlin.collections.emptySet(), "Projection")

  /**
   * Positions here match the when branches in fromJson: 0 is IndexName, 1 is KeySchema and 2 is
   * Projection, and selectName returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("IndexName", "KeySchema", "Projection")

  override fun fromJson(reader: JsonReader): LocalSecondaryIndex? {
    if (reader.peek() == JsonReader.Token.NULL) {
      // A JSON null yields a null LocalSecondaryIndex rather than an error.
      return reader.nextNull<LocalSecondaryIndex>()
    }
    var indexName: IndexName? = null
    var keySchema: List<KeySchema>? = null
    var projection: Projection? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> indexName = this.indexNameAdapter.fromJson(reader)
        1 -> keySchema = this.keySchemaAdapter.fromJson(reader)
        2 -> projection = this.projectionAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are consumed together with their values, so the loop resumes at the next
          // key instead of failing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three properties are required, and each missing or null one is appended so that a single
    // exception names every gap. For example, if only IndexName arrived, the message lists both
    // KeySchema and Projection.
    var nullParams: StringBuilder? = null
    if (indexName == null) {
      nullParams = nullParams.appendNullableError("IndexName")
    }
    if (keySchema == null) {
      nullParams = nullParams.appendNullableError("KeySchema")
    }
    if (projection == null) {
      nullParams = nullParams.appendNullableError("Projection")
    }
    if (nullParams != null) {
      // The path is read after endObject, so it locates the object that was just consumed.
      nullParams.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(nullParams.toString())
    }
    // The non-null assertions cannot fail here, because the check above has already thrown for any
    // absent value.
    return LocalSecondaryIndex(
      indexName = indexName!!,
      keySchema = keySchema!!,
      projection = projection!!
    )
  }

  override fun toJson(writer: JsonWriter, value: LocalSecondaryIndex?) {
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
    writer.endObject()
  }
}
