/*
 * Converts v3 Relation objects to and from JSON objects that hold a single related link, read and
 * written through Moshi's Uri adapter. fromJson ignores every other field and throws a
 * JsonDataException, with the reader path, when related is missing or null.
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
class KotshiRelationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Relation>("KotshiJsonAdapter(Relation)") {
  private val relatedAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "related")

  /**
   * With only one known name, every other field reaches the -1 branch and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("related")

  override fun toJson(writer: JsonWriter, value: Relation?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("related")
    relatedAdapter.toJson(writer, value.related)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Relation? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var related: Uri? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> related = relatedAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // An explicit null for related fails exactly as a missing field does.
    if (related == null) {
      errorBuilder = errorBuilder.appendNullableError("related")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // No property has a default, so the constructor is called directly with no mask.
    return Relation(
        related = related!!
    )
  }
}
