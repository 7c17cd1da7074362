/*
 * Converts TopicRecord objects to and from JSON with topic, key, value, partition and offset
 * fields. Key and value go through Moshi's adapter for Any, so on reading they come back as
 * whatever plain structure the JSON held. fromJson skips unknown names and gathers every missing
 * required field into one message before it throws. It calls the constructor directly, because no
 * property has a default.
 */
package org.pelterex.connect.kafka.httpproxy.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiTopicRecordJsonAdapter(moshi: Moshi) : NamedJsonAdapter<TopicRecord>("KotshiJsonAdapter(TopicRecord)") {
  private val topicAdapter: JsonAdapter<Topic> = moshi.adapter(Topic::class.java, emptySet(), "topic")

  /**
   * Moshi's Any adapter yields maps, lists, strings, booleans, null, and Double for every number,
   * so a numeric key such as 7 comes back as 7.0.
   */
  private val keyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "key")

  private val valueAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "value")

  private val partitionAdapter: JsonAdapter<PartitionId> = moshi.adapter(PartitionId::class.java, emptySet(), "partition")

  private val offsetAdapter: JsonAdapter<Offset> = moshi.adapter(Offset::class.java, emptySet(), "offset")

  /**
   * The indices 0 to 4 of these names drive the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("topic", "key", "value", "partition", "offset")

  override fun toJson(writer: JsonWriter, value: TopicRecord?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("topic")
    topicAdapter.toJson(writer, value.topic)
    writer.name("key")
    keyAdapter.toJson(writer, value.key)
    writer.name("value")
    valueAdapter.toJson(writer, value.value)
    writer.name("partition")
    partitionAdapter.toJson(writer, value.partition)
    writer.name("offset")
    offsetAdapter.toJson(writer, value.offset)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): TopicRecord? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var topic: Topic? = null
    var key: Any? = null
    var value: Any? = null
    var partition: PartitionId? = null
    var offset: Offset? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> topic = topicAdapter.fromJson(reader)
        // key and value are left as read, null included, and are never checked afterwards.
        1 -> key = keyAdapter.fromJson(reader)
        2 -> value = valueAdapter.fromJson(reader)
        3 -> partition = partitionAdapter.fromJson(reader)
        4 -> offset = offsetAdapter.fromJson(reader)
        -1 -> {
          // Names outside the five are skipped along with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Key and value may be null; the rest are required.
    var errorBuilder: StringBuilder? = null
    // Example: an object that lacks both partition and offset fails with one exception that names
    // both, followed by the reader path.
    if (topic == null) {
      errorBuilder = errorBuilder.appendNullableError("topic")
    }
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
    // These assertions cannot fail, since the check above has already thrown for a null topic,
    // partition or offset.
    return TopicRecord(
        topic = topic!!,
        key = key,
        value = value,
        partition = partition!!,
        offset = offset!!
    )
  }
}
