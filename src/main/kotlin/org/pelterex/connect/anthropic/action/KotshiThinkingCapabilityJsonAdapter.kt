/*
 * Converts ThinkingCapability to and from a JSON object with Moshi. fromJson requires a boolean
 * supported, reads types through a delegate adapter and skips unknown keys. It then chooses
 * between the primary constructor and the Kotlin defaults constructor by a mask recording whether
 * types appeared. toJson always writes both keys, handing types to the delegate even when it is
 * null.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiThinkingCapabilityJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ThinkingCapability>("KotshiJsonAdapter(ThinkingCapability)") {
  private val typesAdapter: JsonAdapter<ThinkingTypes> = moshi.adapter(ThinkingTypes::class.java,
      emptySet(), "types")

  private val options: JsonReader.Options = JsonReader.Options.of("supported", "types")

  // Synthetic defaults constructor, looked up lazily and cached
  @Volatile
  private var defaultConstructor: Constructor<ThinkingCapability>? = null

  override fun fromJson(reader: JsonReader): ThinkingCapability? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var _mask: Int = -1
    var supported: Boolean = false
    var types: ThinkingTypes? = null
    // supported is a primitive, so this flag, not a null check, records whether the key was seen.
    var supported_isSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // supported
          if (reader.peek() == JsonReader.Token.NULL) {
            // A JSON null for supported is skipped without setting the flag, so it is reported as
            // missing below.
            reader.skipValue()
          } else {
            supported = reader.nextBoolean()
            supported_isSet = true
          }
        }
        1 -> {
          // types
          types = typesAdapter.fromJson(reader)
          // Bit 1 is cleared whenever the key is present, even if the delegate yields null, so an
          // explicit null reaches the constructor instead of the default.
          _mask = _mask and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _errBuilder: StringBuilder? = null
    if (!supported_isSet) {
      _errBuilder = _errBuilder.appendNullableError("supported")
    }
    if (_errBuilder != null) {
      _errBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errBuilder.toString())
    }
    val thinkingCapability: ThinkingCapability
    // Example: {"supported":true} leaves the mask at -1 and takes the else branch, so the defaults
    // constructor supplies the declared default for types. Adding a "types" key makes the mask
    // 0xfffffffd and calls the constructor directly.
    if (_mask == 0xfffffffd.toInt()) {
      thinkingCapability = ThinkingCapability(
        supported = supported,
        types = types,
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ThinkingCapability> = this.defaultConstructor ?:
          ThinkingCapability::class.java.getDeclaredConstructor(
        /* supported = */ Boolean::class.java,
        /* types = */ ThinkingTypes::class.java,
        /* _mask = */ Integer.TYPE,
        /* _constructorMarker = */ DefaultConstructorMarker::class.java
      ).also {
        // Cached for later calls; the first lookup happens only when some input omits types.
        this.defaultConstructor = it
      }
      thinkingCapability = localConstructor.newInstance(
        /* supported = */ supported,
        /* types = */ types,
        /* _mask = */ _mask,
        /* _constructorMarker = */ null
      )
    }
    return thinkingCapability
  }

  override fun toJson(writer: JsonWriter, value: ThinkingCapability?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("supported")
    writer.value(value.supported)
    writer.name("types")
    typesAdapter.toJson(writer, value.types)
    writer.endObject()
  }
}
