/*
 * Converts StreamInfo objects to and from JSON objects with Moshi. It passes streamId, streamArn,
 * files, roleArn and the two timestamps to adapters that it looks up once from the Moshi instance,
 * and it reads and writes streamVersion and description itself. When reading, it fills one local
 * per property and clears a mask bit for each defaulted property that was present. It then checks
 * that streamId, streamArn and streamVersion were found and builds the object. If every defaulted
 * property was read, the public constructor is called; otherwise Kotlin's synthetic defaults
 * constructor is looked up by reflection, cached in a field, and given the mask so it can fill in
 * the rest.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.StreamFile
import org.pelterex.connect.amazon.iot.model.StreamId
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress("RedundantVisibilityModifier", "MemberVisibilityCanBePrivate", "NAME_SHADOWING", "FunctionName", "LocalVariableName", "PrivatePropertyName", "PropertyName", "USELESS_CAST", "DEPRECATION", "JSON_FORMAT_REDUNDANT")
public class KotshiStreamInfoJsonAdapter(moshi: Moshi) : NamedJsonAdapter<StreamInfo>("KotshiJsonAdapter(StreamInfo)") {
  private val streamIdAdapter: JsonAdapter<StreamId> = moshi.adapter(StreamId::class.java, kotlin.collections.emptySet(), "streamId")
  private val streamArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, kotlin.collections.emptySet(), "streamArn")
  private val filesAdapter: JsonAdapter<List<StreamFile>> = moshi.adapter(Types.newParameterizedType(List::class.java, StreamFile::class.java), kotlin.collections.emptySet(), "files")
  private val roleArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, kotlin.collections.emptySet(), "roleArn")
  private val createdAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, kotlin.collections.emptySet(), "createdAt")
  private val lastUpdatedAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, kotlin.collections.emptySet(), "lastUpdatedAt")
  /**
   * Each option's index matches a when branch in fromJson, and for properties with defaults it
   * also matches the mask bit. Reordering these names means renumbering both the branches and the
   * bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("streamId", "streamArn", "streamVersion", "files", "roleArn", "description", "createdAt", "lastUpdatedAt")
  /**
   * Set on first use of the reflective path. Concurrent first calls may each look the constructor
   * up, and the last write is kept.
   */
  @Volatile
  private var defaultConstructor: Constructor<StreamInfo>? = null

  public override fun toJson(writer: JsonWriter, value_: StreamInfo?) {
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
    writer.name("files")
    filesAdapter.toJson(writer, value_.files)
    writer.name("roleArn")
    roleArnAdapter.toJson(writer, value_.roleArn)
    writer.name("description")
    writer.value(value_.description)
    writer.name("createdAt")
    createdAtAdapter.toJson(writer, value_.createdAt)
    writer.name("lastUpdatedAt")
    lastUpdatedAtAdapter.toJson(writer, value_.lastUpdatedAt)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): StreamInfo? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Cleared bits mark parameters with defaults that were read from the JSON.
    var mask0 = -1
    var streamId: StreamId? = null
    var streamArn: ARN? = null
    var streamVersion: Int = 0
    var isSet_streamVersion = false
    var files: List<StreamFile>? = null
    var roleArn: ARN? = null
    var description: String? = null
    var createdAt: Timestamp? = null
    var lastUpdatedAt: Timestamp? = null
    var error: StringBuilder? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> streamId = streamIdAdapter.fromJson(reader)
        1 -> streamArn = streamArnAdapter.fromJson(reader)
        // A JSON null is skipped without setting isSet_streamVersion, so a null version is
        // reported as missing, just like an absent one.
        2 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
          streamVersion = reader.nextInt()
          isSet_streamVersion = true
        }
        // Bit 3 is cleared only for a non-null list, so a JSON null for files falls back to the
        // constructor default. It also means files is non-null whenever bit 3 is cleared, which
        // the direct constructor call relies on.
        3 -> files = filesAdapter.fromJson(reader)?.also { mask0 = mask0 and 0x00000008.inv() }
        // Unlike files, bit 4 is cleared even when the value is null, so an explicit null replaces
        // roleArn's default; the timestamps below behave the same way.
        4 -> {
          roleArn = roleArnAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        // A JSON null is skipped but bit 5 is still cleared, so description stays null instead of
        // taking its default.
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            description = reader.nextString()
          }
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          createdAt = createdAtAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          lastUpdatedAt = lastUpdatedAtAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every missing required property is appended to one message before anything is thrown, so a
    // single error names all of them.
    if (streamId == null) {
      error = error.appendNullableError("streamId")
    }
    if (streamArn == null) {
      error = error.appendNullableError("streamArn")
    }
    if (!isSet_streamVersion) {
      error = error.appendNullableError("streamVersion")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }
    // The value 0xffffff07 is -1 with bits 3 to 7 cleared, meaning all five defaulted properties
    // were present. Example: an object with only streamId, streamArn, streamVersion and files
    // leaves mask0 at 0xfffffff7, which goes to the reflective branch.
    return if (mask0 == 0xffffff07.toInt()) {
      StreamInfo(
          streamId = streamId!!,
          streamArn = streamArn!!,
          streamVersion = streamVersion,
          files = files!!,
          roleArn = roleArn,
          description = description,
          createdAt = createdAt,
          lastUpdatedAt = lastUpdatedAt
      )
    } else {
      // This is the synthetic defaults constructor's signature: the eight properties, then the Int
      // bit mask and the marker type.
      val localConstructor = this.defaultConstructor ?: StreamInfo::class.java.getDeclaredConstructor(
          StreamId::class.java,
          ARN::class.java,
          Int::class.javaPrimitiveType,
          List::class.java,
          ARN::class.java,
          String::class.java,
          Timestamp::class.java,
          Timestamp::class.java,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java
      ).also { this.defaultConstructor = it }
      // Each set bit in mask0 makes the constructor use that property's default instead of the
      // value passed here. The marker argument is always null.
      localConstructor.newInstance(
          streamId,
          streamArn,
          streamVersion,
          files,
          roleArn,
          description,
          createdAt,
          lastUpdatedAt,
          mask0,
          null
      )
    }
  }
}
