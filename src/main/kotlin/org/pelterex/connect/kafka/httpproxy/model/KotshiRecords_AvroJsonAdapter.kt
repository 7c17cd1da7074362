/*
 * Converts Records.Avro to and from a JSON object holding a "value_schema" string and a "records"
 * list of AvroRecord, whose elements Moshi's list adapter reads and writes. Unknown keys are
 * skipped on reading, and a missing value for either key, or one read as null, ends in a
 * JsonDataException that names it.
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
internal class KotshiRecords_AvroJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Records.Avro>("KotshiJsonAdapter(Records.Avro)") {
  /**
   * The element type is AvroRecord<Any, Any>, so Moshi has to resolve an adapter for that
   * parameterized type when this class is constructed, and that one adapter is reused for every
   * call.
   */
  private val recordsAdapter: JsonAdapter<List<AvroRecord<*, *>>> = moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(AvroRecord::class.java, Any::class.java, Any::class.java)), emptySet(), "records")

  private val options: JsonReader.Options = JsonReader.Options.of("value_schema", "records")

  override fun toJson(writer: JsonWriter, value: Records.Avro?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("value_schema")
    writer.value(value.value_schema)
    writer.name("records")
    recordsAdapter.toJson(writer, value.records)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Records.Avro? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var value_schema: String? = null
    var records: List<AvroRecord<*, *>>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null schema is skipped rather than read, leaving value_schema null so the check
        // below reports it as missing; calling nextString on a null token would throw a different
        // error instead.
        0 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          value_schema = reader.nextString()
        }
        1 -> records = recordsAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both properties are checked before throwing, so an object lacking both yields one message
    // naming value_schema and records.
    var errorBuilder: StringBuilder? = null
    if (value_schema == null) {
      errorBuilder = errorBuilder.appendNullableError("value_schema")
    }
    if (records == null) {
      errorBuilder = errorBuilder.appendNullableError("records")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return Records.Avro(
        value_schema = value_schema as String,
        records = records as List<AvroRecord<*, *>>
    )
  }
}
