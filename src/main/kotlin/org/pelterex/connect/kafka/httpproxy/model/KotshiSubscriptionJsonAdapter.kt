/*
 * Converts Subscription to and from a JSON object whose "topics" key holds a list of Topic, each
 * element handled by the adapter Moshi supplies for Topic. Reading ignores other keys and rejects
 * an object that lacks "topics" or whose list is read as null.
 */
package org.pelterex.connect.kafka.httpproxy.model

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
internal class KotshiSubscriptionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Subscription>("KotshiJsonAdapter(Subscription)") {
  /**
   * Resolved once at construction, so the same Topic list adapter is shared by every read and
   * write through this instance.
   */
  private val topicsAdapter: JsonAdapter<List<Topic>> = moshi.adapter(Types.newParameterizedType(List::class.java, Topic::class.java), emptySet(), "topics")

  private val options: JsonReader.Options = JsonReader.Options.of("topics")

  override fun toJson(writer: JsonWriter, value: Subscription?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("topics")
    topicsAdapter.toJson(writer, value.topics)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Subscription? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var topics: List<Topic>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> topics = topicsAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The message names topics and ends with the reader path; for example, the input {} fails here
    // with topics reported as missing.
    var errorBuilder: StringBuilder? = null
    if (topics == null) {
      errorBuilder = errorBuilder.appendNullableError("topics")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return Subscription(
        topics = topics as List<Topic>
    )
  }
}
