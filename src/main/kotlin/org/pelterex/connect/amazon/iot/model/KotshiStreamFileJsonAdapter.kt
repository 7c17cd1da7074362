/*
 * Converts a StreamFile to and from a JSON object holding a numeric fileId and a nested
 * s3Location. The nested object goes through the S3Location adapter that Moshi supplies. That
 * adapter is looked up once, when this adapter is built, and reused for every call. Unknown
 * members are skipped and absent ones are left null.
 */
package org.pelterex.connect.amazon.iot.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiStreamFileJsonAdapter(moshi: Moshi) : NamedJsonAdapter<StreamFile>("KotshiJsonAdapter(StreamFile)") {
  /**
   * The lookup runs at construction, so a missing S3Location adapter fails here rather than on
   * first use. The last argument only names the field in that error.
   */
  private val s3LocationAdapter: JsonAdapter<S3Location> = moshi.adapter(S3Location::class.java, emptySet(), "s3Location")

  private val options = JsonReader.Options.of("fileId", "s3Location")

  override fun toJson(writer: JsonWriter, value: StreamFile?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("fileId").value(value.fileId)
    writer.name("s3Location")
    s3LocationAdapter.toJson(writer, value.s3Location)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): StreamFile? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var fileId: Int? = null
    var s3Location: S3Location? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // nextInt rejects values outside Int range, so a fileId of 3000000000 throws instead of
        // wrapping.
        0 -> fileId = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextInt()
        // A null or malformed s3Location is handled by the looked-up adapter, not here.
        1 -> s3Location = s3LocationAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StreamFile(fileId = fileId, s3Location = s3Location)
  }
}
