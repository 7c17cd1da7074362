/*
 * Converts StreamSpecification objects to and from JSON objects with the keys StreamEnabled and
 * StreamViewType. The view type is handled by whichever StreamViewType adapter the Moshi instance
 * supplies. On read, StreamEnabled is required, while an absent StreamViewType is left to the
 * constructor default and tracked with a bitmask. On write, both keys are always emitted,
 * including a null view type.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiStreamSpecificationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<StreamSpecification>("KotshiJsonAdapter(StreamSpecification)") {
  /**
   * The adapter is fetched once at construction, so the Moshi instance must already be able to
   * resolve StreamViewType.
   */
  private val streamViewTypeAdapter: JsonAdapter<StreamViewType> = moshi.adapter(StreamViewType::class.java, emptySet(), "StreamViewType")

  private val options: JsonReader.Options = JsonReader.Options.of("StreamEnabled", "StreamViewType")

  /**
   * Caches the default-argument constructor after its first reflective lookup; Volatile makes the
   * stored reference visible to other threads sharing this adapter.
   */
  @Volatile
  private var defaultConstructor: Constructor<StreamSpecification>? = null

  override fun fromJson(reader: JsonReader): StreamSpecification? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<StreamSpecification>()
    }

    // Bit 1 (value 2) set means streamViewType should take its default; starting at -1 sets every
    // bit, so every defaultable parameter is defaulted until its key is seen.
    var _mask = -1
    var streamEnabled = false
    var streamEnabled_set = false
    var streamViewType: StreamViewType? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is skipped rather than stored, so it leaves StreamEnabled unset
          // and triggers the missing-property error below.
          if (reader.peek() != JsonReader.Token.NULL) {
            streamEnabled = reader.nextBoolean()
            streamEnabled_set = true
          } else reader.skipValue()
        }

        1 -> {
          streamViewType = streamViewTypeAdapter.fromJson(reader)
          // Clearing bit 1 records that the key was present, even when its value was null: -1 and
          // inv(2) gives -3.
          _mask = _mask and 2.inv()
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _missingProperty: StringBuilder? = null
    if (!streamEnabled_set) {
      _missingProperty = _missingProperty.appendNullableError("StreamEnabled")
    }
    if (_missingProperty != null) {
      throw JsonDataException(_missingProperty.append(" (at path ").append(reader.path).append(')').toString())
    }
    // A mask of -3 means the view type was supplied, so the primary constructor is called
    // directly. Otherwise the mask (-1) makes Kotlin's default-argument constructor apply the
    // declared default for streamViewType.
    return if (_mask == -3) {
      StreamSpecification(
        streamEnabled = streamEnabled,
        streamViewType = streamViewType
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.defaultConstructor ?: StreamSpecification::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, StreamViewType::class.java, Integer.TYPE, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      localConstructor.newInstance(
        streamEnabled,
        streamViewType,
        _mask,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: StreamSpecification?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("StreamEnabled")
    writer.value(value.streamEnabled)
    writer.name("StreamViewType")
    streamViewTypeAdapter.toJson(writer, value.streamViewType)
    writer.endObject()
  }
}
