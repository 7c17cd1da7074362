/*
 * Reads and writes an S3Location as a JSON object with three string members: bucket, key and
 * version. toJson writes all three in a fixed order. fromJson collects them in any order into
 * locals, skips unknown members, and builds the object only after the closing brace is read.
 */
package org.pelterex.connect.amazon.iot.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiS3LocationJsonAdapter : NamedJsonAdapter<S3Location>("KotshiJsonAdapter(S3Location)") {
  /**
   * selectName returns indices in this order: bucket 0, key 1, version 2, matching the branches in
   * fromJson.
   */
  private val options = JsonReader.Options.of("bucket", "key", "version")

  override fun toJson(writer: JsonWriter, value: S3Location?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("bucket").value(value.bucket)
    writer.name("key").value(value.key)
    writer.name("version").value(value.version)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): S3Location? {
    // A JSON null decodes to a null S3Location, not to one with null fields.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var bucket: String? = null
    var key: String? = null
    var version: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> bucket = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        1 -> key = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        2 -> version = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          // A name outside the options is skipped together with its value. Names must match
          // exactly, so Bucket is skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing members stay null, so {} yields an S3Location with all three fields null. A repeated
    // member keeps its last value.
    return S3Location(bucket = bucket, key = key, version = version)
  }
}
