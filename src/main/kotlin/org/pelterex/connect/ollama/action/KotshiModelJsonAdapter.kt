/*
 * Converts Model objects to and from JSON objects with Moshi, using the seven field names in
 * options. toJson writes every field in a fixed order and hands name, details and both timestamps
 * to adapters taken from the Moshi instance. fromJson accepts fields in any order and skips
 * unknown names. It reports all missing required fields in one JsonDataException. It then builds
 * the Model through the plain constructor, or through a cached reflective constructor that fills
 * in defaults when optional fields were absent.
 */
package org.pelterex.connect.ollama.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.ai.model.ModelName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import java.time.Instant
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiModelJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Model>("KotshiJsonAdapter(Model)") {
  private val nameAdapter: JsonAdapter<ModelName> = moshi.adapter(ModelName::class.java, emptySet(), "name")

  private val detailsAdapter: JsonAdapter<Details> = moshi.adapter(Details::class.java, emptySet(), "details")

  private val expires_atAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(), "expires_at")

  private val modified_atAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(), "modified_at")

  /**
   * The position of each name here is the index selectName returns, so this order must match the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "name",
    "size",
    "digest",
    "details",
    "expires_at",
    "modified_at",
    "size_vram"
  )

  @Volatile
  private var defaultConstructor: Constructor<Model>? = null

  override fun toJson(writer: JsonWriter, value: Model?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("size")
    writer.value(value.size)
    writer.name("digest")
    writer.value(value.digest)
    writer.name("details")
    detailsAdapter.toJson(writer, value.details)
    writer.name("expires_at")
    expires_atAdapter.toJson(writer, value.expires_at)
    writer.name("modified_at")
    modified_atAdapter.toJson(writer, value.modified_at)
    writer.name("size_vram")
    writer.value(value.size_vram)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Model? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Model>()
    }

    // Initialize all non-null properties
    var mask0: Int = -1
    var name: ModelName? = null
    var size: Long = 0L
    // size is a primitive, so this flag records whether the JSON supplied it; a null check cannot.
    var sizeIsSet: Boolean = false
    var digest: String? = null
    var details: Details? = null

    // Initialize all nullable and optional properties
    var expires_at: Instant? = null
    var modified_at: Instant? = null
    var size_vram: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          name = nameAdapter.fromJson(reader)
        }
        1 -> {
          // A JSON null for size is skipped, and continue leaves sizeIsSet false, so size is
          // reported as missing below instead of being stored as 0.
          size = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            continue
          } else {
            reader.nextLong()
          }
          sizeIsSet = true
        }
        2 -> {
          // Likewise, a null digest leaves digest null, and it is reported as missing later.
          digest = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            continue
          } else {
            reader.nextString()
          }
        }
        3 -> {
          details = detailsAdapter.fromJson(reader)
        }
        4 -> {
          expires_at = expires_atAdapter.fromJson(reader)
          // Clearing bit 0x10, which is parameter index 4, marks expires_at as supplied, whatever
          // value the adapter returned.
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          modified_at = modified_atAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          // Unlike size, an explicit null is kept here: the bit is still cleared, so null is
          // passed instead of any default.
          size_vram = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextLong()
          }
          mask0 = mask0 and 0x40.inv()
        }
      }
    }
    reader.endObject()
    // Errors for every missing required field are collected here, so a single exception names them
    // all, followed by the reader's path.
    var message: StringBuilder? = null

    // Check for missing properties required by the constructor
    if (name == null) {
      message = message.appendNullableError("name")
    }
    if (!sizeIsSet) {
      message = message.appendNullableError("size")
    }
    if (digest == null) {
      message = message.appendNullableError("digest")
    }
    if (details == null) {
      message = message.appendNullableError("details")
    }
    if (message != null) {
      message.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(message.toString())
    }
    // -113 is -1 with bits 0x10, 0x20 and 0x40 cleared, meaning expires_at, modified_at and
    // size_vram were all present, so the plain constructor is used. JSON with only expires_at
    // gives mask0 = -17. The constructor that takes the mask and a DefaultConstructorMarker then
    // uses default values for the parameters whose bits are still set.
    return if (mask0 == -113) {
      Model(
        name = name!!,
        size = size,
        digest = digest!!,
        details = details!!,
        expires_at = expires_at,
        modified_at = modified_at,
        size_vram = size_vram
      )
    } else {
      // The parameter types must match Model's constructor in order, followed by the Int mask and
      // the marker; Long::class.javaObjectType matches the nullable size_vram.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Model> = this.defaultConstructor ?: Model::class.java.getDeclaredConstructor(
          ModelName::class.java,
          Long::class.javaPrimitiveType,
          String::class.java,
          Details::class.java,
          Instant::class.java,
          Instant::class.java,
          Long::class.javaObjectType,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java
        ).also { this.defaultConstructor = it }
      localConstructor.newInstance(
        name,
        size,
        digest,
        details,
        expires_at,
        modified_at,
        size_vram,
        mask0,
        /* DefaultConstructorMarker */null
      )
    }
  }
}
