/*
 * Converts StreamSummary objects to and from JSON with Moshi, using looked-up adapters for
 * streamId and streamArn and reading streamVersion and description directly. fromJson requires
 * streamId, streamArn and a non-null streamVersion; if any is absent it throws one
 * JsonDataException naming every missing one along with the reader path. description is the only
 * defaulted property and is tracked by bit 3 of a mask. When description was present the public
 * constructor is used; otherwise a cached reflective call to the synthetic defaults constructor
 * lets Kotlin supply the default.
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
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress("RedundantVisibilityModifier", "MemberVisibilityCanBePrivate", "NAME_SHADOWING", "FunctionName", "LocalVariableName", "PrivatePropertyName", "PropertyName", "USELESS_CAST", "DEPRECATION", "JSON_FORMAT_REDUNDANT")
public class KotshiStreamSummaryJsonAdapter(moshi: Moshi) : NamedJsonAdapter<StreamSummary>("KotshiJsonAdapter(StreamSummary)") {
  private val streamIdAdapter: JsonAdapter<StreamId> = moshi.adapter(StreamId::class.java, kotlin.collections.emptySet(), "streamId")
  private val streamArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, kotlin.collections.emptySet(), "streamArn")
  private val options: JsonReader.Options = JsonReader.Options.of("streamId", "streamArn", "streamVersion", "description")
  @Volatile
  private var defaultConstructor: Constructor<StreamSummary>? = null

  public override fun toJson(writer: JsonWriter, value_: StreamSummary?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("streamId")
    streamIdAdapter.toJson(writer, value_.streamId)
    writer.name("streamArn")
    streamArnAdapter.toJson(writer, value_.streamArn)
    writer.name("streamVersion")
    writer.value(value_.streamVersion)
    writer.name("description")
    writer.value(value_.description)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): StreamSummary? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Cleared bits mark parameters with defaults that were read from the JSON.
    var mask0 = -1
    var streamId: StreamId? = null
    var streamArn: ARN? = null
    var streamVersion: Int = 0
    var isSet_streamVersion = false
    var description: String? = null
    var error: StringBuilder? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> streamId = streamIdAdapter.fromJson(reader)
        1 -> streamArn = streamArnAdapter.fromJson(reader)
        // A null version is skipped and leaves isSet_streamVersion false, so it fails the required
        // check below.
        2 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
          streamVersion = reader.nextInt()
          isSet_streamVersion = true
        }
        // Bit 3 is cleared even for a JSON null, so an explicit null keeps description null
        // instead of using the default.
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            description = reader.nextString()
          }
          mask0 = mask0 and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (streamId == null) {
      error = error.appendNullableError("streamId")
    }
    if (streamArn == null) {
      error = error.appendNullableError("streamArn")
    }
    if (!isSet_streamVersion) {
      error = error.appendNullableError("streamVersion")
    }
    // Example: an object holding only streamVersion produces one message naming both streamId and
    // streamArn, followed by the path.
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }
    // The value 0xfffffff7 is -1 with only bit 3 cleared, meaning description appeared in the
    // JSON, possibly as null.
    return if (mask0 == 0xfffffff7.toInt()) {
      StreamSummary(
          streamId = streamId!!,
          streamArn = streamArn!!,
          streamVersion = streamVersion,
          description = description
      )
    } else {
      // Looked up by reflection once and cached. The Int and marker parameters after description
      // carry the mask and a null marker.
      val localConstructor = this.defaultConstructor ?: StreamSummary::class.java.getDeclaredConstructor(
          StreamId::class.java,
          ARN::class.java,
          Int::class.javaPrimitiveType,
          String::class.java,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java
      ).also { this.defaultConstructor = it }
      // Only bit 3 can ever be cleared, so mask0 is -1 here and the constructor substitutes
      // description's default.
      localConstructor.newInstance(
          streamId,
          streamArn,
          streamVersion,
          description,
          mask0,
          null
      )
    }
  }
}
