/*
 * Converts EvaluationRule to and from a JSON object with two string members, "type" and "name".
 * toJson writes both members in that order, while fromJson reads them in any order, skips unknown
 * keys and throws JsonDataException if either is absent or null.
 */
package org.pelterex.connect.amazon.evidently.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiEvaluationRuleJsonAdapter : NamedJsonAdapter<EvaluationRule>("KotshiJsonAdapter(EvaluationRule)") {
  /**
   * selectName returns a member's position in this list, so "type" gives 0, "name" gives 1 and
   * anything else gives -1. The when in fromJson matches on these indices, so reordering the list
   * would swap the two fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "name")

  override fun toJson(writer: JsonWriter, value: EvaluationRule?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value(value.type)
    writer.name("name")
    writer.value(value.name)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): EvaluationRule? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<EvaluationRule>()
    }

    var type: String? = null
    var name: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is consumed but leaves type unset, so {"type":null,"name":"a"} fails
          // the check below just as a missing key would.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            type = reader.nextString()
          }
        }

        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            name = reader.nextString()
          }
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing fields are collected before throwing, so an empty object yields one exception naming
    // both fields, followed by the reader path.
    var errorBuilder: StringBuilder? = null
    if (type == null) {
      errorBuilder = errorBuilder.appendNullableError("type")
    }
    if (name == null) {
      errorBuilder = errorBuilder.appendNullableError("name")
    }

    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return EvaluationRule(
      type = type!!,
      name = name!!
    )
  }
}
