/*
 * Converts Projection values to and from JSON objects with the keys "NonKeyAttributes" and
 * "ProjectionType", passing each value to a Moshi adapter looked up once in init. Neither key is
 * required. fromJson starts from a default Projection and replaces only the fields whose keys were
 * present, so a missing key keeps the default and unknown keys are skipped.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.model.AttributeName
import se.ansman.kotshi.NamedJsonAdapter

/** Generated adapter for Projection data class */
class KotshiProjectionJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<Projection>("KotshiJsonAdapter(Projection)") {
  private val attributeNameListAdapter: JsonAdapter<List<AttributeName>>

  private val projectionTypeAdapter: JsonAdapter<ProjectionType>

  /**
   * The positions fix what selectName returns: 0 for NonKeyAttributes and 1 for ProjectionType.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("NonKeyAttributes",
      "ProjectionType")

  init {
    attributeNameListAdapter =
        moshi.adapter(Types.newParameterizedType(List::class.java, AttributeName::class.java))
    projectionTypeAdapter = moshi.adapter(ProjectionType::class.java)
  }

  override fun toJson(writer: JsonWriter, value: Projection?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("NonKeyAttributes")
    // Both names are written for any non-null value, and the delegate adapter decides what is
    // written for a null field.
    attributeNameListAdapter.toJson(writer, value.nonKeyAttributes)
    writer.name("ProjectionType")
    projectionTypeAdapter.toJson(writer, value.projectionType)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Projection? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var _nonKeyAttributes: List<AttributeName>? = null
    // The set flags tell a missing key apart from a key whose value is null. A present key
    // replaces the default with whatever the adapter returned, while a missing one leaves the
    // default in place.
    var _nonKeyAttributes_set: Boolean = false
    var _projectionType: ProjectionType? = null
    var _projectionType_set: Boolean = false

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _nonKeyAttributes = attributeNameListAdapter.fromJson(reader)
          _nonKeyAttributes_set = true
        }
        1 -> {
          _projectionType = projectionTypeAdapter.fromJson(reader)
          _projectionType_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    // For example, {"ProjectionType": ...} gives the default Projection with only projectionType
    // replaced, and nonKeyAttributes stays at its default.
    var _result = Projection()
    _result = _result.copy(
      nonKeyAttributes = if (_nonKeyAttributes_set) _nonKeyAttributes else _result.nonKeyAttributes,
      projectionType = if (_projectionType_set) _projectionType else _result.projectionType)
    return _result
  }
}
