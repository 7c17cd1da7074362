/*
 * Converts a StreamRecord to and from a JSON object with seven keys, using Moshi. The event name,
 * region, nested Dynamodb payload and source ARN are delegated to adapters obtained from the Moshi
 * instance. The three string fields are read and written directly. fromJson tracks which keys were
 * present in a bit mask, then builds the record either through the full constructor or through
 * Kotlin's cached synthetic default-argument constructor.
 */
package org.pelterex.connect.amazon.dynamodb.events

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.Region
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiStreamRecordJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<StreamRecord>("KotshiJsonAdapter(StreamRecord)") {
  /**
   * The nested dynamodb object is delegated to whichever Dynamodb adapter Moshi resolves. Each
   * field name passed here is used by Moshi in error messages for that field.
   */
  private val eventNameAdapter: JsonAdapter<EventName> =
      moshi.adapter(EventName::class.java, emptySet(), "eventName")

  private val awsRegionAdapter: JsonAdapter<Region> = moshi.adapter(Region::class.java, emptySet(),
      "awsRegion")

  private val dynamodbAdapter: JsonAdapter<Dynamodb> = moshi.adapter(Dynamodb::class.java,
      emptySet(), "dynamodb")

  private val eventSourceARNAdapter: JsonAdapter<ARN> =
      moshi.adapter(ARN::class.java, emptySet(), "eventSourceARN")

  /**
   * The index of each name is both the branch in fromJson's when and the bit that branch clears.
   * Adding or reordering names requires matching changes to the branches, the bits and the final
   * 0x7f check.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("eventID",
      "eventName",
      "eventVersion",
      "eventSource",
      "awsRegion",
      "dynamodb",
      "eventSourceARN")

  /**
   * Reflection is performed at most once per adapter under normal use. A race on the first read
   * only repeats the lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<StreamRecord>? = null

  /**
   * All seven names are always emitted, in a fixed order. How null properties are written depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: StreamRecord?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("eventID").value(value.eventID)
    writer.name("eventName")
    eventNameAdapter.toJson(writer, value.eventName)
    writer.name("eventVersion").value(value.eventVersion)
    writer.name("eventSource").value(value.eventSource)
    writer.name("awsRegion")
    awsRegionAdapter.toJson(writer, value.awsRegion)
    writer.name("dynamodb")
    dynamodbAdapter.toJson(writer, value.dynamodb)
    writer.name("eventSourceARN")
    eventSourceARNAdapter.toJson(writer, value.eventSourceARN)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): StreamRecord? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<StreamRecord>()
    }

    // A cleared bit marks a property that was present in the JSON
    var mask = -1
    var eventID: String? = null
    var eventName: EventName? = null
    var eventVersion: String? = null
    var eventSource: String? = null
    var awsRegion: Region? = null
    var dynamodb: Dynamodb? = null
    var eventSourceARN: ARN? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is consumed and leaves eventID null. The bit is still cleared, so the
          // constructor does not substitute a default for it.
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            eventID = reader.nextString()
          }
          mask = mask and 1.inv()
        }
        1 -> {
          eventName = eventNameAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            eventVersion = reader.nextString()
          }
          mask = mask and 4.inv()
        }
        3 -> {
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            eventSource = reader.nextString()
          }
          mask = mask and 8.inv()
        }
        4 -> {
          awsRegion = awsRegionAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          dynamodb = dynamodbAdapter.fromJson(reader)
          mask = mask and 0x20.inv()
        }
        6 -> {
          eventSourceARN = eventSourceARNAdapter.fromJson(reader)
          mask = mask and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it
          reader.skipName()
          // An unmatched name is still pending after selectName, so it is skipped along with its
          // value. This lets extra keys in the event pass without error.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0x7f covers the seven low bits. Example: a record with every key except eventSourceARN
    // leaves mask = ~0x3f, which fails this check. Bit 0x40 is still set, so the synthetic
    // constructor uses eventSourceARN's default.
    if (mask == 0x7f.inv()) {
      return StreamRecord(
          eventID = eventID,
          eventName = eventName,
          eventVersion = eventVersion,
          eventSource = eventSource,
          awsRegion = awsRegion,
          dynamodb = dynamodb,
          eventSourceARN = eventSourceARN
      )
    }
    // Missing properties are filled in with their defaults by the synthetic constructor
    val localConstructor = this.defaultConstructor ?: StreamRecord::class.java.getDeclaredConstructor(
        String::class.java,
        EventName::class.java,
        String::class.java,
        String::class.java,
        Region::class.java,
        Dynamodb::class.java,
        ARN::class.java,
        Int::class.java,
        DefaultConstructorMarker::class.java
    ).also { this.defaultConstructor = it }
    // The argument order must match the parameter types listed in the lookup above, followed by
    // the mask and the null DefaultConstructorMarker.
    return localConstructor.newInstance(
        eventID,
        eventName,
        eventVersion,
        eventSource,
        awsRegion,
        dynamodb,
        eventSourceARN,
        mask,
        null
    )
  }
}
