/*
 * Converts Records.Json to and from a JSON object whose only key, "records", holds a list of
 * JsonRecord read and written by a Moshi list adapter. Other keys are ignored on reading, and a
 * list that is missing or read as null raises JsonDataException.
 */
package org.pelterex.connect.kafka.httpproxy.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiRecords_JsonJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Records.Json>("KotshiJsonAdapter(Records.Json)") {
  /**
   * Elements are requested as JsonRecord<Any, Any>, so both type arguments stay Any in the adapter
   * Moshi resolves for this list.
   */
  private val recordsAdapter: JsonAdapter<List<JsonRecord<*, *>>> = moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(JsonRecord::class.java, Any::class.java, Any::class.java)), emptySet(), "records")

  private val options: JsonReader.Options = JsonReader.Options.of("records")

  override fun toJson(writer: JsonWriter, value: Records.Json?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("records")
    recordsAdapter.toJson(writer, value.records)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Records.Json? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var records: List<JsonRecord<*, *>>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> records = recordsAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object {} arrives here with records unset and throws, whereas an empty list under
    // "records" is a non-null value and passes.
    var errorBuilder: StringBuilder? = null
    if (records == null) {
      errorBuilder = errorBuilder.appendNullableError("records")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return Records.Json(
        records = records as List<JsonRecord<*, *>>
    )
  }
}
