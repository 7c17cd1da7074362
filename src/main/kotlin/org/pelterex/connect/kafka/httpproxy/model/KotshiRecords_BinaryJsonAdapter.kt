/*
 * Converts Records.Binary to and from a JSON object whose single "records" key holds a list of
 * BinaryRecord, passed whole to a list adapter from Moshi. Reading skips any other key and throws
 * JsonDataException, ending with the reader path, if "records" is absent or read as null.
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
internal class KotshiRecords_BinaryJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Records.Binary>("KotshiJsonAdapter(Records.Binary)") {
  /**
   * BinaryRecord takes one type argument, given here as Any, so the type requested from Moshi is
   * List<BinaryRecord<Any>>.
   */
  private val recordsAdapter: JsonAdapter<List<BinaryRecord<*>>> = moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(BinaryRecord::class.java, Any::class.java)), emptySet(), "records")

  private val options: JsonReader.Options = JsonReader.Options.of("records")

  override fun toJson(writer: JsonWriter, value: Records.Binary?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("records")
    recordsAdapter.toJson(writer, value.records)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Records.Binary? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var records: List<BinaryRecord<*>>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // With one name in options only index 0 can match; every other key gives -1 and both its
      // name and value are skipped. If "records" appears twice, the second list replaces the
      // first.
      when (reader.selectName(options)) {
        0 -> records = recordsAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (records == null) {
      errorBuilder = errorBuilder.appendNullableError("records")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return Records.Binary(
        records = records as List<BinaryRecord<*>>
    )
  }
}
