/*
 * Converts PullModel to and from a JSON object with a required name, handled by a nested ModelName
 * adapter, and an optional boolean stream. fromJson rejects a missing or null name with a
 * JsonDataException. It then calls the constructor directly when a stream key was present, or
 * otherwise uses the synthetic default-arguments constructor so that stream takes its default.
 */
package org.pelterex.connect.ollama.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.ModelName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiPullModelJsonAdapter(moshi: Moshi) : NamedJsonAdapter<PullModel>("KotshiJsonAdapter(PullModel)") {
  private val nameAdapter = moshi.adapter<ModelName>(ModelName::class.java, emptySet(), "name")

  private val options: JsonReader.Options = JsonReader.Options.of(
      "name",
      "stream"
  )

  @Volatile
  private var defaultConstructor: Constructor<PullModel>? = null

  override fun toJson(writer: JsonWriter, value: PullModel?): Unit {
    if (value === null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("stream")
    writer.value(value.stream)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): PullModel? {
    @Suppress("NAME_SHADOWING", "LocalVariableName")
    if (reader.peek() === JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var _mask = -1
    var name: ModelName? = null
    var stream: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // name clears no mask bit, because only stream's bit decides between the direct and
        // reflective constructor; any null result from the nested adapter is caught by the check
        // after the loop.
        0 -> {
          // name
          name = nameAdapter.fromJson(reader)
        }
        1 -> {
          // stream
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            stream = reader.nextBoolean()
          }
          _mask = _mask and 2.inv()
        }
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // A missing key and a null result both leave name null, and the message built by
    // appendNullableError gets the reader's path appended before the throw.
    if (name == null) {
      errorBuilder = errorBuilder.appendNullableError("name")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -3 is -1 with only bit 1 cleared, meaning stream appeared, even as null. With no stream key
    // the mask stays -1, and the fallback below lets the constructor apply stream's default.
    return if (_mask == -3) {
      @Suppress("UNCHECKED_CAST")
      PullModel(
          name = name!!,
          stream = stream
      )
    } else {
      // Reflection fallback for constructors with default values
      var localConstructor = defaultConstructor
      if (localConstructor == null) {
        localConstructor = PullModel::class.java.getDeclaredConstructor(
            ModelName::class.java, // name: ModelName 
            Boolean::class.javaObjectType, // stream: Boolean? 
            Int::class.javaPrimitiveType!!, // _mask: Int
            DefaultConstructorMarker::class.java
        ).also { defaultConstructor = it }
      }
      @Suppress("NAME_SHADOWING", "LocalVariableName")
      val arguments = arrayOfNulls<Any?>(4)
      arguments[0] = name
      arguments[1] = stream
      arguments[2] = _mask
      arguments[3] = null
      localConstructor.newInstance(*arguments)
    }
  }
}
