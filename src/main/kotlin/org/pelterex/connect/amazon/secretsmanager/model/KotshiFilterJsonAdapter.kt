/*
 * Converts Filter objects to and from JSON objects with the members Key and Values. Writing emits
 * both members in order and hands the string list to a Moshi list adapter. Reading matches member
 * names against a prebuilt option table and skips unknown members. If either required member is
 * still null at the end, it throws JsonDataException naming each one.
 */
package org.pelterex.connect.amazon.secretsmanager.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiFilterJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Filter>("KotshiJsonAdapter(Filter)") {
  private val valuesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "Values")

  /**
   * This order fixes the indices selectName returns: 0 for Key, 1 for Values, and -1 for any other
   * name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Key",
      "Values")

  override fun toJson(writer: JsonWriter, value: Filter?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Key")
    writer.value(value.Key)
    writer.name("Values")
    valuesAdapter.toJson(writer, value.Values)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Filter? {
    if (reader.peek() === JsonReader.Token.NULL) {
      // A JSON null yields a null Filter instead of an error.
      return reader.nextNull<Filter>()
    }
    var Key_: String? = null
    var Values_: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null Key is consumed but leaves Key_ null, so it is reported as missing below.
        0 -> if (reader.peek() === JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          Key_ = reader.nextString()
        }
        1 -> Values_ = valuesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Errors collect into one builder, so a body that lacks both members reports both at once.
    var _exception: StringBuilder? = null
    if (Key_ == null) {
      _exception = _exception.appendNullableError("Key")
    }
    if (Values_ == null) {
      _exception = _exception.appendNullableError("Values")
    }
    if (_exception != null) {
      _exception.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_exception.toString())
    }
    // The !! assertions cannot fail here, because any null has already caused the throw above.
    return Filter(
        Key = Key_!!,
        Values = Values_!!
    )
  }
}
