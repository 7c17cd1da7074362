/*
 * Converts GetInfo values to and from JSON with one optional key, modelName, whose value goes
 * through the Moshi adapter for ModelName. fromJson notes in a bit mask whether the key appeared.
 * If it did, the public constructor is used; if not, the constructor that fills in the default is
 * used. No property is required, so this method adds no missing-key error.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import org.pelterex.ai.model.ModelName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

/**
 * JsonAdapter for [GetInfo].
 */
@InternalKotshiApi
public class KotshiGetInfoJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetInfo>("KotshiJsonAdapter(GetInfo)") {
  private val modelNameAdapter: JsonAdapter<ModelName> = moshi.adapter(ModelName::class.java, emptySet(), "modelName")

  private val options: JsonReader.Options = JsonReader.Options.of(
      "modelName")

  @Suppress("DEPRECATION")
  override fun toJson(writer: JsonWriter, value: GetInfo?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("modelName")
    modelNameAdapter.toJson(writer, value.modelName)
    writer.endObject()
  }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): GetInfo? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GetInfo>()
    }

    // Bit 0 stays set while modelName is absent, so an empty object {} leaves -1 and the default
    // constructor substitutes modelName's default.
    var _mask: Int = -1
    var _modelName: ModelName? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _modelName = modelNameAdapter.fromJson(reader)
          // The bit is cleared whenever the key appears, even with a null value, so
          // {"modelName":null} yields 0xfffffffe and passes null to the primary constructor.
          _mask = _mask and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: GetInfo
    if (_mask == 0xfffffffe.toInt()) {
      result = GetInfo(
          _modelName)
    } else {
      // Missing properties fall back to their defaults via the synthetic constructor
      val localConstructor = defaultConstructor ?: GetInfo::class.java.getDeclaredConstructor(
          ModelName::class.java,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      result = localConstructor.newInstance(
          _modelName,
          _mask,
          null)
    }
    return result
  }

  @Volatile
  private var defaultConstructor: Constructor<GetInfo>? = null
}
