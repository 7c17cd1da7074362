/*
 * Converts PartitionOffset to and from a JSON object with "partition" and "offset" keys, handing
 * each value to the adapter Moshi supplies for its type. Reading accepts the keys in any order,
 * skips unknown ones, and throws JsonDataException when either key is absent or its adapter yields
 * null.
 */
package org.pelterex.connect.kafka.httpproxy.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiPartitionOffsetJsonAdapter(moshi: Moshi) : NamedJsonAdapter<PartitionOffset>("KotshiJsonAdapter(PartitionOffset)") {
  private val partitionAdapter: JsonAdapter<PartitionId> = moshi.adapter(PartitionId::class.java, emptySet(), "partition")

  private val offsetAdapter: JsonAdapter<Offset> = moshi.adapter(Offset::class.java, emptySet(), "offset")

  /**
   * The order here fixes the indices matched in fromJson: 0 is partition and 1 is offset, so
   * reordering the names means changing the when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("partition", "offset")

  override fun toJson(writer: JsonWriter, value: PartitionOffset?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("partition")
    partitionAdapter.toJson(writer, value.partition)
    writer.name("offset")
    offsetAdapter.toJson(writer, value.offset)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): PartitionOffset? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var partition: PartitionId? = null
    var offset: Offset? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown names give -1, so {"offset": ..., "extra": true} skips "extra" and then fails only
      // for the absent partition; a repeated key keeps its last value.
      when (reader.selectName(options)) {
        0 -> partition = partitionAdapter.fromJson(reader)
        1 -> offset = offsetAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every missing property is collected before throwing, so one message names them all, followed
    // by the reader path.
    var errorBuilder: StringBuilder? = null
    if (partition == null) {
      errorBuilder = errorBuilder.appendNullableError("partition")
    }
    if (offset == null) {
      errorBuilder = errorBuilder.appendNullableError("offset")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return PartitionOffset(
        partition = partition as PartitionId,
        offset = offset as Offset
    )
  }
}
