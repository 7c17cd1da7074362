/*
 * Maps the Select enum to and from its JSON string form for Moshi, reading a JSON null as null and
 * failing with JsonDataException on any other unknown string. Reading matches the string against a
 * fixed options list whose positions line up with the branches of fromJson, and writing emits the
 * same spelling for each constant.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiSelectJsonAdapter : NamedJsonAdapter<Select>("KotshiJsonAdapter(Select)") {

  /**
   * Order matters: selectString returns the index of the matched entry, so reordering these
   * strings without reordering the branches below would map values to the wrong constant.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ALL_ATTRIBUTES", "ALL_PROJECTED_ATTRIBUTES", "SPECIFIC_ATTRIBUTES", "COUNT")

  override fun fromJson(reader: JsonReader): Select? {
    return if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull<Select>()
    } else {
      // A string outside the list yields -1 and falls to else, where nextString consumes the
      // unmatched value so the error message can quote it along with the path.
      when (reader.selectString(options)) {
        0 -> Select.ALL_ATTRIBUTES

        1 -> Select.ALL_PROJECTED_ATTRIBUTES

        2 -> Select.SPECIFIC_ATTRIBUTES

        3 -> Select.COUNT

        else -> throw JsonDataException("Expected one of [ALL_ATTRIBUTES, ALL_PROJECTED_ATTRIBUTES, SPECIFIC_ATTRIBUTES, COUNT] but was ${reader.nextString()} at path ${reader.path}")
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: Select?) {
    when (value) {
      null -> writer.nullValue()
      Select.ALL_ATTRIBUTES -> writer.value("ALL_ATTRIBUTES")
      Select.ALL_PROJECTED_ATTRIBUTES -> writer.value("ALL_PROJECTED_ATTRIBUTES")
      Select.SPECIFIC_ATTRIBUTES -> writer.value("SPECIFIC_ATTRIBUTES")
      Select.COUNT -> writer.value("COUNT")
    }
  }
}
