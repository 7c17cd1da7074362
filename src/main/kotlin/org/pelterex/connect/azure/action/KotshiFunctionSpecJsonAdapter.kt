/*
 * Converts FunctionSpec values to and from JSON with a required string name, a parameters value of
 * any JSON shape and an optional string description. parameters is read and written through the
 * Moshi adapter registered for Any. fromJson records in a bit mask which optional keys appeared.
 * If both appeared it calls the public constructor; otherwise it calls the default-filling
 * constructor cached in defaultConstructor.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [FunctionSpec].
 */
@InternalKotshiApi
public class KotshiFunctionSpecJsonAdapter(moshi: Moshi) : NamedJsonAdapter<FunctionSpec>("KotshiJsonAdapter(FunctionSpec)") {
  private val parametersAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "parameters")

  private val options: JsonReader.Options = JsonReader.Options.of(
      "name",
      "parameters",
      "description")

  @Suppress("DEPRECATION")
  override fun toJson(writer: JsonWriter, value: FunctionSpec?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("name")
    writer.value(value.name)
    writer.name("parameters")
    parametersAdapter.toJson(writer, value.parameters)
    // Both key names are always written, and whether a null value then appears depends on the
    // writer's serializeNulls setting.
    writer.name("description")
    writer.value(value.description)
    writer.endObject()
  }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): FunctionSpec? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<FunctionSpec>()
    }

    // Starts with every bit set. Bit 1 is cleared when parameters appears and bit 2 when
    // description appears; each bit still set later tells the constructor to use that property's
    // default.
    var _mask: Int = -1
    var _name: String? = null
    var _parameters: Any? = null
    var _description: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            _name = reader.nextString()
          }
        1 -> {
          _parameters = parametersAdapter.fromJson(reader)
          // The bit is cleared even for a JSON null, so an explicit null replaces the default
          // instead of keeping it.
          _mask = _mask and 0xfffffffd.toInt()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            _description = reader.nextString()
          }
          _mask = _mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var exception_builder: StringBuilder? = null

    if (_name == null) {
      exception_builder = exception_builder.appendNullableError("name")
    }
    if (exception_builder != null) {
      exception_builder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(exception_builder.toString())
    }
    var result: FunctionSpec
    // With both optional keys present, -1 loses bits 1 and 2 and equals 0xfffffff9, so the primary
    // constructor runs; bit 0 is never cleared.
    if (_mask == 0xfffffff9.toInt()) {
      result = FunctionSpec(
          _name!!,
          _parameters,
          _description)
    } else {
      // Missing properties fall back to their defaults via the synthetic constructor
      val localConstructor = defaultConstructor ?: FunctionSpec::class.java.getDeclaredConstructor(
          String::class.java,
          Any::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      // With only parameters present the mask is 0xfffffffd, so description takes its declared
      // default while the read values fill the rest; the trailing null fills the marker parameter.
      result = localConstructor.newInstance(
          _name,
          _parameters,
          _description,
          _mask,
          null)
    }
    return result
  }

  @Volatile
  private var defaultConstructor: Constructor<FunctionSpec>? = null
}
