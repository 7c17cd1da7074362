/*
 * Converts KafkaPartitionList values to and from JSON objects holding a "data" array of partitions
 * and a "metadata" object. Array elements are handled by the adapter Moshi resolves for
 * KafkaPartition. Nulls, unknown keys and missing fields are treated as in the single-partition
 * adapter: an absent or null "data" or "metadata" raises one JsonDataException that names both.
 */
package org.pelterex.connect.kafka.rest.v3.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.kafka.rest.v3.model.Metadata
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiKafkaPartitionListJsonAdapter(moshi: Moshi) : NamedJsonAdapter<KafkaPartitionList>("KotshiJsonAdapter(KafkaPartitionList)") {
  /**
   * Types.newParameterizedType builds the List<KafkaPartition> type, so Moshi supplies a list
   * adapter that decodes each element in turn; if one element fails, the whole list fails.
   */
  private val dataAdapter: JsonAdapter<List<KafkaPartition>> = moshi.adapter(Types.newParameterizedType(List::class.java, KafkaPartition::class.java), emptySet(), "data")
  private val metadataAdapter: JsonAdapter<Metadata> = moshi.adapter(Metadata::class.java, emptySet(), "metadata")

  /**
   * Index 0 is "data" and index 1 is "metadata", which is what the when branches below expect.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "metadata")

  override fun toJson(writer: JsonWriter, value: KafkaPartitionList?) {
    if(value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.name("metadata")
    metadataAdapter.toJson(writer, value.metadata)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): KafkaPartitionList? {
    // A null here after reading means the key was missing or held JSON null.
    var data: List<KafkaPartition>? = null
    var metadata: Metadata? = null
    if(reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An empty array gives an empty list, which passes the checks; only an absent or null
        // "data" is rejected.
        0 -> data = dataAdapter.fromJson(reader)
        1 -> metadata = metadataAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if(data == null) {
      errorBuilder = errorBuilder.appendNullableError("data")
    }
    if(metadata == null) {
      errorBuilder = errorBuilder.appendNullableError("metadata")
    }
    if(errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Both values are known to be non-null here, because the check above throws otherwise.
    return KafkaPartitionList(
        data = data!!,
        metadata = metadata!!
    )
  }
}
