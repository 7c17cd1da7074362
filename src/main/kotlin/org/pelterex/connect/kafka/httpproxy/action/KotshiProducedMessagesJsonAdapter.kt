/*
 * Converts ProducedMessages to and from a JSON object with a single offsets array, using Moshi's
 * adapter for a list of PartitionOffset. Unknown fields are skipped, and reading throws
 * JsonDataException, with the reader path, when no offsets list results.
 */
package org.pelterex.connect.kafka.httpproxy.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.kafka.httpproxy.model.PartitionOffset
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiProducedMessagesJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ProducedMessages>("KotshiJsonAdapter(ProducedMessages)") {
  /**
   * The parameterized List<PartitionOffset> type is built explicitly, because the raw List class
   * alone would not tell Moshi the element type.
   */
  private val offsetsAdapter: JsonAdapter<List<PartitionOffset>> = moshi.adapter(Types.newParameterizedType(List::class.java, PartitionOffset::class.java), emptySet(), "offsets")

  private val options: JsonReader.Options = JsonReader.Options.of("offsets")

  override fun toJson(writer: JsonWriter, value: ProducedMessages?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("offsets")
    offsetsAdapter.toJson(writer, value.offsets)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ProducedMessages? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var offsets: List<PartitionOffset>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If offsets appears twice, the later array replaces the earlier one.
        0 -> offsets = offsetsAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty array still yields a valid list, so only a null list fails here.
    var errorBuilder: StringBuilder? = null
    if (offsets == null) {
      errorBuilder = errorBuilder.appendNullableError("offsets")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return ProducedMessages(
        offsets = offsets!!
    )
  }
}
