/*
 * Converts UpdatedStream to and from JSON for Moshi. Writing emits all four properties, while
 * reading accepts them in any order and skips unknown names. The streamId, streamArn and
 * streamVersion properties are required: after the object is read, every missing one is gathered
 * into a single JsonDataException that includes the reader path. Only description is tracked in
 * the bit mask, so when it is absent the cached synthetic default-argument constructor supplies
 * its default.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.StreamId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiUpdatedStreamJsonAdapter(moshi: Moshi) : NamedJsonAdapter<UpdatedStream>("KotshiJsonAdapter(UpdatedStream)") {
  private val streamIdAdapter: JsonAdapter<StreamId> = moshi.adapter(StreamId::class.java, emptySet(), "streamId")
  private val streamArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "streamArn")
  
  private val options: JsonReader.Options = JsonReader.Options.of(
      "streamId", "streamArn", "streamVersion", "description")
  
  @Volatile
  private var defaultConstructor: Constructor<UpdatedStream>? = null
  
  override fun toJson(writer: JsonWriter, value_: UpdatedStream?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer
      .beginObject()
      .name("streamId")
    streamIdAdapter.toJson(writer, value_.streamId)
    writer.name("streamArn")
    streamArnAdapter.toJson(writer, value_.streamArn)
    // The Int is cast to Number so that JsonWriter's Number overload of value is the one called.
    writer.name("streamVersion")
      .value(value_.streamVersion as Number)
      .name("description")
      .value(value_.description)
      .endObject()
  }
  
  override fun fromJson(reader: JsonReader): UpdatedStream? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var streamIdValue: StreamId? = null
    var streamArnValue: ARN? = null
    // An Int has no null to mark absence, so a separate flag records whether streamVersion was
    // read; a JSON null leaves the flag false and later fails the required check.
    var streamVersionValue: kotlin.Int = 0
    var streamVersionIsSet = false
    var descriptionValue: kotlin.String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The required properties clear no mask bit; if they are absent, the null checks after the
        // loop catch it.
        0 -> {
          streamIdValue = streamIdAdapter.fromJson(reader)
        }
        1 -> {
          streamArnValue = streamArnAdapter.fromJson(reader)
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            streamVersionValue = reader.nextInt()
            streamVersionIsSet = true
          }
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            descriptionValue = reader.nextString()
          }
          // Bit 3 matches description's position as the fourth constructor parameter; it is
          // cleared even when the value was an explicit null.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: UpdatedStream? = null
    // Each failed check appends its property name to the same builder, so one exception reports
    // every missing property (for example both streamId and streamVersion), followed by the reader
    // path.
    var errorBuilder0: StringBuilder? = null
    if (streamIdValue == null) {
      errorBuilder0 = errorBuilder0.appendNullableError("streamId")
    }
    if (streamArnValue == null) {
      errorBuilder0 = errorBuilder0.appendNullableError("streamArn")
    }
    if (!streamVersionIsSet) {
      errorBuilder0 = errorBuilder0.appendNullableError("streamVersion")
    }
    if (errorBuilder0 != null) {
      errorBuilder0.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder0.toString())
    }
    val localStreamId = streamIdValue
    val localStreamArn = streamArnValue
    // Equal only if description was present; otherwise mask0 remains -1 and the synthetic
    // constructor is used.
    if (mask0 == 0xfffffff7.toInt()) {
      result = UpdatedStream(
          streamId = localStreamId as StreamId,
          streamArn = localStreamArn as ARN,
          streamVersion = streamVersionValue,
          description = descriptionValue
      )
    } else {
      @Suppress("UNCHECKED_CAST") // Will succeed since all non mask parameters are of correct type
      val localConstructor = this.defaultConstructor ?:
          UpdatedStream::class.java.getDeclaredConstructor(StreamId::class.java, 
          ARN::class.java, kotlin.Int::class.javaPrimitiveType, String::class.java,
          kotlin.Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
          .also { this.defaultConstructor = it}
      // The streamVersionValue argument is passed as a primitive Int, and the trailing null fills
      // the DefaultConstructorMarker slot.
      result = localConstructor.newInstance(
          localStreamId,
          localStreamArn,
          streamVersionValue,
          descriptionValue,
          mask0, null)
    }
    return result
  }
}
