/*
 * Converts QueueAttributes to and from a JSON object with a single "Attributes" key holding a
 * string-to-string map, delegating the map to Moshi. Reading clears a mask bit only when a
 * non-null map is read. It then builds the object through either the plain constructor or a
 * reflected, cached constructor that lets the class supply its default map.
 */
package org.pelterex.connect.amazon.sqs.action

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
class KotshiQueueAttributesJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<QueueAttributes>("KotshiJsonAdapter(QueueAttributes)") {
  private val attributesAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(),
      "attributes")

  private val options: JsonReader.Options = JsonReader.Options.of("Attributes")

  @Volatile
  private var defaultConstructor: Constructor<QueueAttributes>? = null

  override fun toJson(writer: JsonWriter, value: QueueAttributes?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Attributes")
    attributesAdapter.toJson(writer, value.attributes)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): QueueAttributes? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<QueueAttributes>()
    }
    var mask0 = -1
    var attributes: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          attributes = attributesAdapter.fromJson(reader)
          // An explicit null is treated like an absent key, so the default is used instead of a
          // null map.
          if (attributes != null) {
            mask0 = mask0 and 1.inv()
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 means a non-null map was read, which makes the !! below hold; otherwise mask0 is -1 and
    // the reflected constructor receives null for the map with its default bit set.
    return if (mask0 == -2) {
      QueueAttributes(attributes!!)
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<QueueAttributes> = this.defaultConstructor ?:
          QueueAttributes::class.java.getDeclaredConstructor(Map::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also {
            this.defaultConstructor = it
          }
      localConstructor.newInstance(attributes, mask0, null)
    }
  }
}
