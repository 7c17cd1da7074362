/*
 * Converts LocalSecondaryIndexes to and from a JSON object whose IndexName, KeySchema and
 * Projection keys are all required. Each value passes through a nested Moshi adapter in both
 * directions, and unknown keys are skipped. After the object closes, any field still null causes a
 * single JsonDataException that lists every such name with the reader path.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.model.IndexName
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter

class KotshiLocalSecondaryIndexesJsonAdapter(moshi: Moshi) : NamedJsonAdapter<LocalSecondaryIndexes>(
    "KotshiJsonAdapter(LocalSecondaryIndexes)") {
  private val indexNameAdapter: JsonAdapter<IndexName> = moshi.adapter(IndexName::class.javaObjectType)
  private val keySchemaListAdapter: JsonAdapter<List<KeySchema>> = moshi.adapter(Types.newParameterizedType(List::class.java, KeySchema::class.javaObjectType))
  private val projectionAdapter: JsonAdapter<Projection> = moshi.adapter(Projection::class.javaObjectType)
  /**
   * Index order here gives 0, 1 and 2 from selectName, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "IndexName",
      "KeySchema",
      "Projection")

  override fun toJson(writer: JsonWriter, value: LocalSecondaryIndexes?) {
    if(value == null) {
      writer.nullValue()
      return
    }
    // Keys are written in the same order they are listed in options.
    writer.beginObject()
    writer.name("IndexName")
    indexNameAdapter.toJson(writer, value.indexName)
    writer.name("KeySchema")
    keySchemaListAdapter.toJson(writer, value.keySchema)
    writer.name("Projection")
    projectionAdapter.toJson(writer, value.projection)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): LocalSecondaryIndexes? {
    if(reader.peek() == JsonReader.Token.NULL) return reader.nextNull<LocalSecondaryIndexes>()
    var indexName: IndexName? = null
    var keySchema: List<KeySchema>? = null
    var projection: Projection? = null
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        // A value its adapter returns as null counts the same as a missing key and is reported
        // below.
        0 -> indexName = indexNameAdapter.fromJson(reader)
        1 -> keySchema = keySchemaListAdapter.fromJson(reader)
        2 -> projection = projectionAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checks run in field order, so {"KeySchema":[]} reports IndexName and then Projection in one
    // message; the empty list itself passes because it is not null.
    var errorBuilder : StringBuilder? = null
    if(indexName == null) {
      errorBuilder = KotshiUtils.appendNullableError(errorBuilder, "IndexName")
    }
    if(keySchema == null) {
      errorBuilder = KotshiUtils.appendNullableError(errorBuilder, "KeySchema")
    }
    if(projection == null) {
      errorBuilder = KotshiUtils.appendNullableError(errorBuilder, "Projection")
    }
    if(errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Each assertion is covered by the checks above, which throw before this point if any field is
    // null.
    return LocalSecondaryIndexes(
        indexName = indexName!!,
        keySchema = keySchema!!,
        projection = projection!!)
  }
}
