/*
 * Converts v3 Metadata objects to and from JSON with self, resource_name and next fields. self is
 * required and goes through Moshi's Uri adapter, as does the optional next. resource_name is an
 * optional string read straight from the reader, with no adapter of its own. toJson writes all
 * three names every time.
 */
package org.pelterex.connect.kafka.rest.v3.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiMetadataJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Metadata>("KotshiJsonAdapter(Metadata)") {
  private val selfAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "self")
  /**
   * Each Uri lookup passes its own field name, which Moshi uses in the error if no Uri adapter can
   * be found.
   */
  private val nextAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "next")

  /**
   * resource_name is option 1 but has no adapter field; fromJson reads it inline.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("self", "resource_name", "next")

  override fun toJson(writer: JsonWriter, value: Metadata?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("self")
    selfAdapter.toJson(writer, value.self)
    writer.name("resource_name")
    // Writing a null string through JsonWriter.value produces a JSON null, so an absent
    // resource_name still appears as a null field.
    writer.value(value.resource_name)
    writer.name("next")
    nextAdapter.toJson(writer, value.next)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Metadata? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var self: Uri? = null
    var resource_name: String? = null
    var next: Uri? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> self = selfAdapter.fromJson(reader)
        // An explicit JSON null leaves resource_name null; otherwise nextString is used, and it
        // throws on a token other than a string or number.
        1 -> resource_name = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        2 -> next = nextAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          // Unknown names are skipped with their values, so extra fields in a reply do not fail
          // the read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Only self is required; a missing next or resource_name simply stays null.
    if (self == null) {
      errorBuilder = errorBuilder.appendNullableError("self")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return Metadata(
        self = self!!,
        resource_name = resource_name,
        next = next
    )
  }
}
