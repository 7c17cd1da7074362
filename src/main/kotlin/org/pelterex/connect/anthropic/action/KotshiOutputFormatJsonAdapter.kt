/*
 * Converts OutputFormat to and from JSON objects with a required schema map and a type string. The
 * schema goes through the Moshi adapter for Map<String, Any>, while type is read and written
 * directly. Reading throws when schema is missing or null. When type was read as a non-null string
 * it calls the primary constructor; otherwise it calls the cached default-argument constructor
 * with bit 1 still set, so type takes its default.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiOutputFormatJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<OutputFormat>("KotshiJsonAdapter(OutputFormat)") {
  private val schemaAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter<Map<String, Any>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "schema")

  private val options: JsonReader.Options = JsonReader.Options.of("schema", "type")

  @Volatile
  private var defaultConstructor: Constructor<OutputFormat>? = null

  override fun toJson(writer: JsonWriter, value: OutputFormat?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
        .name("schema")
    schemaAdapter.toJson(writer, value.schema)
    writer.name("type").value(value.type)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): OutputFormat? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<OutputFormat>()
    }

    var mask = -1
    var schema: Map<String, Any>? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The schema has no bit in the mask; the null check after the loop enforces its presence
        // instead.
        0 -> schema = schemaAdapter.fromJson(reader)
        1 -> {
          // A JSON null for type is skipped without clearing bit 1, the same as leaving the key
          // out.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            type = reader.nextString()
            mask = mask and 0xfffffffd.toInt()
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
    var errorBuilder: StringBuilder? = null
    if (schema == null) {
      errorBuilder = errorBuilder.appendNullableError("schema")
    }
    if (errorBuilder != null) {
      // The message ends with the reader's path, which locates the offending object in the
      // document.
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Example: {"schema":{},"type":"x"} clears bit 1, giving 0xfffffffd, which matches; type!!
    // cannot fail because that bit is cleared only after a non-null string was read.
    val localResult = if (mask == 0xfffffffd.toInt()) {
          OutputFormat(
            schema = schema!!,
            type = type!!
          )
        } else {
          @Suppress("UNCHECKED_CAST")
          val localConstructor = this.defaultConstructor
          ?: OutputFormat::class.java.getDeclaredConstructor(
            Map::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
          ).also { this.defaultConstructor = it }
          localConstructor.newInstance(
            schema,
            type,
            mask,
            null
          )
        }
    return localResult
  }
}
