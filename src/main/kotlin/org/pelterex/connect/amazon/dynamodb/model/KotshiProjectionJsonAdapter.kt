/*
 * Converts Projection to and from JSON with the optional keys NonKeyAttributes and ProjectionType,
 * each handled by an adapter from the supplied Moshi. Reading tracks the keys it saw in a two-bit
 * mask. With both keys present it calls the constructor directly. Otherwise it invokes Kotlin's
 * default-argument constructor, found by reflection and cached in a volatile field, so absent
 * properties take their defaults. Writing names both keys in a fixed order.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiProjectionJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<Projection>("KotshiJsonAdapter(Projection)") {
  private val nonKeyAttributesAdapter: JsonAdapter<List<AttributeName>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AttributeName::class.java),
      kotlin.collections.emptySet(), "NonKeyAttributes")

  private val projectionTypeAdapter: JsonAdapter<ProjectionType> =
      moshi.adapter(ProjectionType::class.java, kotlin.collections.emptySet(), "ProjectionType")

  /**
   * Index 0 clears bit 0 of mask0 and index 1 clears bit 1, and selectName returns -1 for any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("NonKeyAttributes", "ProjectionType")

  @Volatile
  private var defaultConstructor: Constructor<Projection>? = null

  override fun fromJson(reader: JsonReader): Projection? {
    if (reader.peek() == JsonReader.Token.NULL) {
      // A JSON null yields a null Projection rather than an error.
      return reader.nextNull<Projection>()
    }
    // Bits still set mark properties absent from the JSON, left to their defaults
    var mask0 = -1
    var nonKeyAttributes: List<AttributeName>? = null
    var projectionType: ProjectionType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          nonKeyAttributes = this.nonKeyAttributesAdapter.fromJson(reader)
          // The bit is cleared whenever the key is present, even if its value is null, so an
          // explicit null is not replaced by a default.
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        1 -> {
          projectionType = this.projectionTypeAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFC is -1 with bits 0 and 1 cleared, meaning both keys were read. For example,
    // {"ProjectionType":...} alone leaves 0xFFFFFFFD, with bit 0 still set. The reflective
    // constructor then fills nonKeyAttributes with its default.
    return if (mask0 == 0xFFFFFFFC.toInt()) {
      Projection(
        nonKeyAttributes = nonKeyAttributes,
        projectionType = projectionType
      )
    } else {
      // Concurrent first calls may each perform the reflective lookup, and the value stored last
      // is reused afterwards.
      val localConstructor = this.defaultConstructor ?:
          Projection::class.java.getDeclaredConstructor(List::class.java, ProjectionType::class.java,
          kotlin.Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        this.defaultConstructor = it
      }
      // The trailing null fills the DefaultConstructorMarker slot that follows the mask argument.
      localConstructor.newInstance(
        nonKeyAttributes,
        projectionType,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Projection?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("NonKeyAttributes")
    this.nonKeyAttributesAdapter.toJson(writer, value.nonKeyAttributes)
    writer.name("ProjectionType")
    this.projectionTypeAdapter.toJson(writer, value.projectionType)
    writer.endObject()
  }
}
