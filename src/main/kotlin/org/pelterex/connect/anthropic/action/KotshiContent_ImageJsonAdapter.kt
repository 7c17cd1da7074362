/*
 * Converts Content.Image to and from a JSON object whose "type" is "image", with a required
 * "source" and optional "transformations" and "cache_control" members. toJson always writes all
 * four names, handing each nested value to a delegate adapter obtained from Moshi. fromJson
 * collects the members in any order and records in mask0 which optional members appeared. It fails
 * if source is missing, and otherwise builds the object either directly or through the Kotlin
 * defaults constructor, so that absent members take the class's default values.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
public class KotshiContent_ImageJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<Content.Image>("KotshiJsonAdapter(Content.Image)") {
  /**
   * Delegate adapters are looked up once, when this adapter is built, and reused on every read and
   * write.
   */
  private val sourceAdapter: JsonAdapter<Source> = moshi.adapter<Source>(Source::class.java, emptySet(),
      "source") as JsonAdapter<Source>

  private val transformationsAdapter: JsonAdapter<ImageTransformations> =
      moshi.adapter<ImageTransformations>(ImageTransformations::class.java, emptySet(), "transformations") as
      JsonAdapter<ImageTransformations>

  private val cache_controlAdapter: JsonAdapter<CacheControl> = moshi.adapter<CacheControl>(CacheControl::class.java,
      emptySet(), "cache_control") as JsonAdapter<CacheControl>

  /**
   * The index of each name here is the value selectName returns, so the order must match the
   * branches in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("source", "transformations", "cache_control", "type")

  /**
   * Cached reflective defaults constructor; if two threads race, both look it up and either result
   * is stored, which is harmless because they are equal.
   */
  @Volatile
  private var defaultConstructor: Constructor<Content.Image>? = null

  public override fun toJson(writer: JsonWriter, `value`: Content.Image?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    // The discriminator is a fixed literal and is written before the other members.
    writer.name("type")
    writer.value("image")
    writer.name("source")
    sourceAdapter.toJson(writer, value.source)
    writer.name("transformations")
    transformationsAdapter.toJson(writer, value.transformations)
    writer.name("cache_control")
    cache_controlAdapter.toJson(writer, value.cache_control)
    writer.endObject()
  }

  @Suppress("UNCHECKED_CAST")
  public override fun fromJson(reader: JsonReader): Content.Image? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Content.Image>()
    }

    var sourceMutable: Source? = null
    var transformationsMutable: ImageTransformations? = null
    var cache_controlMutable: CacheControl? = null
    // Starts with every bit set, meaning every parameter takes its default; bit n is cleared once
    // parameter n is read from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sourceMutable = sourceAdapter.fromJson(reader)
        1 -> {
          transformationsMutable = transformationsAdapter.fromJson(reader)
          // Clears bit 1, so an explicit JSON null also counts as present and is passed as null
          // rather than replaced by the default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          cache_controlMutable = cache_controlAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        // The stored type is read and discarded; a value that is not a string makes nextString
        // throw.
        3 -> reader.nextString()
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    // Only source is required; an explicit null returned by its adapter is reported the same way
    // as a missing member.
    if (sourceMutable == null) {
      result = result.appendNullableError("source")
    }
    if (result != null) {
      result.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(result.toString())
    }

    // Example: with both optional members present, -1 and 0xfffffffd and 0xfffffffb gives
    // 0xfffffff9, so the plain constructor is used; with only source present, mask0 stays -1 and
    // the defaults path below runs.
    return if (mask0 == 0xfffffff9.toInt()) {
      Content.Image(
        source = sourceMutable!!,
        transformations = transformationsMutable,
        cache_control = cache_controlMutable
      )
    } else {
      @Suppress("LocalVariableName")
      val localDefaultConstructor : Constructor<Content.Image>? = this.defaultConstructor
          ?: Content.Image::class.java.getDeclaredConstructor(
              Source::class.java,
              ImageTransformations::class.java,
              CacheControl::class.java,
              Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java
          ).let {
            this@KotshiContent_ImageJsonAdapter.defaultConstructor = it
            it
          }
      // The trailing null fills the DefaultConstructorMarker parameter, and mask0 tells the
      // constructor which arguments to ignore in favour of defaults.
      localDefaultConstructor!!.newInstance(
          sourceMutable,
          transformationsMutable,
          cache_controlMutable,
          mask0,
          null
        )
    }
  }
}
