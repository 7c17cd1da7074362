/*
 * Converts a Dynamodb value to and from a JSON object with the keys Keys, NewImage, OldImage,
 * SequenceNumber, SizeBytes and StreamViewType, using Moshi. The three attribute maps and the view
 * type are handled by adapters obtained from the Moshi instance at construction, and the two
 * scalar fields are read and written directly. While reading, fromJson records which keys appeared
 * in an int mask. When all six appeared it calls the normal constructor. Otherwise it passes the
 * mask to Kotlin's synthetic default-argument constructor, which is looked up by reflection once
 * and then cached.
 */
package org.pelterex.connect.amazon.dynamodb.events

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiDynamodbJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<Dynamodb>("KotshiJsonAdapter(Dynamodb)") {
  /**
   * All three map adapters are built for the same Map<AttributeName, AttributeValue> type. Each
   * one gets its own field name, which Moshi uses when it reports an error for that field.
   */
  private val keysAdapter: JsonAdapter<Map<AttributeName, AttributeValue>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java), emptySet(), "Keys")

  private val newImageAdapter: JsonAdapter<Map<AttributeName, AttributeValue>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java), emptySet(), "NewImage")

  private val oldImageAdapter: JsonAdapter<Map<AttributeName, AttributeValue>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java), emptySet(), "OldImage")

  private val streamViewTypeAdapter: JsonAdapter<StreamViewType>
      = moshi.adapter(StreamViewType::class.java, emptySet(), "StreamViewType")

  /**
   * The position of each name here is the index that selectName returns in fromJson. Index n also
   * clears bit 1 shl n in the mask, so the order must stay aligned with the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Keys",
      "NewImage",
      "OldImage",
      "SequenceNumber",
      "SizeBytes",
      "StreamViewType")

  /**
   * The constructor is cached after the first partial object is read. If two threads race on the
   * first lookup, each one just performs the reflection lookup itself.
   */
  @Volatile
  private var defaultConstructor: Constructor<Dynamodb>? = null

  /**
   * All six names are always written, in a fixed order. When a property is null, the writer's
   * serializeNulls setting decides whether that name appears in the output.
   */
  override fun toJson(writer: JsonWriter, value: Dynamodb?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Keys")
    keysAdapter.toJson(writer, value.keys)
    writer.name("NewImage")
    newImageAdapter.toJson(writer, value.newImage)
    writer.name("OldImage")
    oldImageAdapter.toJson(writer, value.oldImage)
    writer.name("SequenceNumber").value(value.sequenceNumber)
    writer.name("SizeBytes").value(value.sizeBytes)
    writer.name("StreamViewType")
    streamViewTypeAdapter.toJson(writer, value.streamViewType)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Dynamodb? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Dynamodb>()
    }

    // A cleared bit marks a property that was present in the JSON
    var mask = -1
    var keys: Map<AttributeName, AttributeValue>? = null
    var newImage: Map<AttributeName, AttributeValue>? = null
    var oldImage: Map<AttributeName, AttributeValue>? = null
    var sequenceNumber: String? = null
    var sizeBytes: Long? = null
    var streamViewType: StreamViewType? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          keys = keysAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          newImage = newImageAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          oldImage = oldImageAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        3 -> {
          // An explicit JSON null is consumed but still clears the bit. The property therefore
          // stays null and does not take its default.
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            sequenceNumber = reader.nextString()
          }
          mask = mask and 8.inv()
        }
        4 -> {
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            sizeBytes = reader.nextLong()
          }
          mask = mask and 0x10.inv()
        }
        5 -> {
          streamViewType = streamViewTypeAdapter.fromJson(reader)
          mask = mask and 0x20.inv()
        }
        -1 -> {
          // Unknown name, skip it
          reader.skipName()
          // When selectName returns -1, it has not consumed the unknown name, so both the name and
          // its value have to be skipped here.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only an object containing all six keys clears the low six bits. Example: if only Keys and
    // SequenceNumber appear, mask = -1 and ~1 and ~8 = ~9. That leaves bits 2, 4, 0x10 and 0x20
    // set, so those four properties fall back to their defaults.
    if (mask == 0x3f.inv()) {
      return Dynamodb(
          keys = keys,
          newImage = newImage,
          oldImage = oldImage,
          sequenceNumber = sequenceNumber,
          sizeBytes = sizeBytes,
          streamViewType = streamViewType
      )
    }
    // Missing properties are filled in with their defaults by the synthetic constructor
    val localConstructor = this.defaultConstructor ?: Dynamodb::class.java.getDeclaredConstructor(
        Map::class.java,
        Map::class.java,
        Map::class.java,
        String::class.java,
        Long::class.javaObjectType,
        StreamViewType::class.java,
        Int::class.java,
        DefaultConstructorMarker::class.java
    ).also { this.defaultConstructor = it }
    // The mask tells the synthetic constructor which arguments to replace with defaults, because a
    // set bit means "use the default". The trailing null fills the DefaultConstructorMarker slot.
    return localConstructor.newInstance(
        keys,
        newImage,
        oldImage,
        sequenceNumber,
        sizeBytes,
        streamViewType,
        mask,
        null
    )
  }
}
