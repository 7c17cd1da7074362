/*
 * Converts Processor to and from a JSON object with a single "Parameters" key, whose list goes
 * through a Moshi adapter for List<ProcessorParameter>. Reading tracks in one mask bit whether the
 * key appeared. If it did not, reading falls back to Kotlin's synthetic defaults constructor,
 * which is looked up by reflection on first use and kept in a volatile field.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
internal class KotshiProcessorJsonAdapter(_moshi: Moshi) : NamedJsonAdapter<Processor>("KotshiJsonAdapter(Processor)") {
  private val parametersAdapter = _moshi.adapter<List<ProcessorParameter>>(Types.newParameterizedType(List::class.java, ProcessorParameter::class.java), setOf(),
      "Parameters")

  private val options = JsonReader.Options.of("Parameters")

  @Volatile
  private var defaultConstructor: Constructor<Processor>? = null

  override fun toJson(writer: JsonWriter, value: Processor?) {
    if (value === null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Parameters")
    // The key is written even when parameters is null, and the list adapter decides how that null
    // is encoded.
    parametersAdapter.toJson(writer, value.parameters)
    writer.endObject()
  }

  @Suppress(
      "UNCHECKED_CAST",
      "DEPRECATION"
  )
  override fun fromJson(reader: JsonReader): Processor? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Processor>()
    }

    // All bits start set, meaning nothing has been seen yet, and only bit 0 is used here.
    var mask0 = 0xffffffff.toInt()
    var parameters: List<ProcessorParameter>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Parameters
          parameters = parametersAdapter.fromJson(reader)
          // An explicit JSON null also reaches this line, so it counts as present and the declared
          // default is not applied.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means Parameters was present, so the primary constructor receives parameters as read.
    // If the key was missing, the mask keeps bit 0 set and the default is applied.
    return if (mask0 == 0xfffffffe.toInt()) {
      Processor(
        parameters = parameters
      )
    } else {
      val localConstructor: Constructor<Processor>
      if (defaultConstructor != null) {
        localConstructor = defaultConstructor!!
      } else {
        // The signature is the property, then the mask, then a marker argument passed as null.
        // With no Parameters key the mask stays 0xffffffff, so bit 0 asks the constructor for the
        // default.
        localConstructor = Processor::class.java.getDeclaredConstructor(List::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
        this.defaultConstructor = localConstructor
      }
      localConstructor.newInstance(
          parameters,
          mask0,
        null)
    }
  }
}
