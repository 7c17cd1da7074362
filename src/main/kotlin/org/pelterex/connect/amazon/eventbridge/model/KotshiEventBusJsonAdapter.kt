/*
 * Maps EventBus to and from a JSON object whose keys are capitalised, such as Arn and
 * CreationTime, while the Kotlin properties are lower-case. ARN, Timestamp and EventBusName go
 * through adapters looked up from Moshi once at construction. Description and Policy are plain
 * strings read and written directly. Reading accepts keys in any order, skips unknown ones and
 * leaves absent ones null, while writing visits all six in a fixed order.
 */
package org.pelterex.connect.amazon.eventbridge.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.model.Timestamp
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.model.EventBusName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiEventBusJsonAdapter(moshi: Moshi) : NamedJsonAdapter<EventBus>("KotshiJsonAdapter(EventBus)") {
  private val arnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "arn")

  private val creationTimeAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "creationTime")

  private val lastModifiedTimeAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "lastModifiedTime")

  private val nameAdapter: JsonAdapter<EventBusName> = moshi.adapter(EventBusName::class.java, emptySet(), "name")

  /**
   * Indexes 0 to 5 in fromJson follow this order. Matching is exact and case-sensitive, so a
   * lower-case key such as arn counts as unknown and is skipped.
   */
  private val options = JsonReader.Options.of("Arn", "CreationTime", "Description", "LastModifiedTime", "Name", "Policy")

  override fun toJson(writer: JsonWriter, value: EventBus?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Arn")
    arnAdapter.toJson(writer, value.arn)
    writer.name("CreationTime")
    creationTimeAdapter.toJson(writer, value.creationTime)
    // value(String?) writes JSON null for a null description, and the writer drops that together
    // with its name unless it is set to serialize nulls.
    writer.name("Description").value(value.description)
    writer.name("LastModifiedTime")
    lastModifiedTimeAdapter.toJson(writer, value.lastModifiedTime)
    writer.name("Name")
    nameAdapter.toJson(writer, value.name)
    writer.name("Policy").value(value.policy)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): EventBus? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var arn: ARN? = null
    var creationTime: Timestamp? = null
    var description: String? = null
    var lastModifiedTime: Timestamp? = null
    var name: EventBusName? = null
    var policy: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> arn = arnAdapter.fromJson(reader)
        1 -> creationTime = creationTimeAdapter.fromJson(reader)
        // The null check comes first because nextString fails on a JSON null token. With the
        // check, an explicit null simply leaves description null.
        2 -> description = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        3 -> lastModifiedTime = lastModifiedTimeAdapter.fromJson(reader)
        4 -> name = nameAdapter.fromJson(reader)
        5 -> policy = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All properties are optional, so {} or an object of only unknown keys yields an EventBus with
    // every field null.
    return EventBus(arn = arn, creationTime = creationTime, description = description, lastModifiedTime = lastModifiedTime, name = name, policy = policy)
  }
}
