/*
 * Converts CommitOffset values to and from JSON objects with topic, partition and offset fields,
 * passing each field to an adapter that Moshi supplies at construction. toJson writes the three
 * fields in a fixed order. fromJson accepts the names in any order and skips unknown ones. It
 * builds the object only after all three fields have been read as non-null.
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
class KotshiCommitOffsetJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CommitOffset>("KotshiJsonAdapter(CommitOffset)") {
  private val topicAdapter: JsonAdapter<Topic> = moshi.adapter(Topic::class.java, emptySet(), "topic")

  private val partitionAdapter: JsonAdapter<PartitionId> = moshi.adapter(PartitionId::class.java, emptySet(), "partition")

  private val offsetAdapter: JsonAdapter<Offset> = moshi.adapter(Offset::class.java, emptySet(), "offset")

  /**
   * selectName returns the index of a matched name in this list, 0 for topic through 2 for offset,
   * or -1 for any other name, so this order must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("topic", "partition", "offset")

  override fun toJson(writer: JsonWriter, value: CommitOffset?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("topic")
    topicAdapter.toJson(writer, value.topic)
    writer.name("partition")
    partitionAdapter.toJson(writer, value.partition)
    writer.name("offset")
    offsetAdapter.toJson(writer, value.offset)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CommitOffset? {
    if (reader.peek() == JsonReader.Token.NULL) {
      // A JSON null is consumed and yields a null CommitOffset rather than an error.
      return reader.nextNull<CommitOffset>()
    }
    var topic: Topic? = null
    var partition: PartitionId? = null
    var offset: Offset? = null
    reader.beginObject()
    loop@ while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated name overwrites the earlier value, so the last occurrence wins; a field
        // adapter that returns null leaves the field missing for the checks below.
        0 -> topic = topicAdapter.fromJson(reader)
        1 -> partition = partitionAdapter.fromJson(reader)
        2 -> offset = offsetAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Errors for every missing field are collected before throwing, so one message names all of
    // them; for example, an object holding only topic reports both partition and offset, followed
    // by the reader path.
    var result: StringBuilder? = null
    if (topic == null) {
      result = result.appendNullableError("topic")
    }
    if (partition == null) {
      result = result.appendNullableError("partition")
    }
    if (offset == null) {
      result = result.appendNullableError("offset")
    }
    if (result != null) {
      result.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(result.toString())
    }
    // These non-null assertions cannot fail, because any null field has already caused a throw
    // above.
    return CommitOffset(
        topic = topic!!,
        partition = partition!!,
        offset = offset!!
    )
  }
}
