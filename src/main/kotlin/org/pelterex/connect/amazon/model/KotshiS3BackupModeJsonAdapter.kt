/*
 * Maps the S3BackupMode enum to and from the JSON strings FailedDataOnly and AllData, and maps a
 * null value to JSON null and back.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiS3BackupModeJsonAdapter : NamedJsonAdapter<S3BackupMode>("KotshiJsonAdapter(S3BackupMode)") {
  private val options: JsonReader.Options = JsonReader.Options.of("FailedDataOnly", "AllData")

  override fun toJson(writer: JsonWriter, `value`: S3BackupMode?) {
    when (`value`) {
      null -> writer.nullValue()
      S3BackupMode.FailedDataOnly -> writer.value("FailedDataOnly")
      S3BackupMode.AllData -> writer.value("AllData")
    }
  }

  override fun fromJson(reader: JsonReader): S3BackupMode? {
    return if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull<S3BackupMode>()
    } else {
      // selectString returns the index in options. On no match it leaves the value unread, so
      // nextString in the error message can still read it for the text.
      when (reader.selectString(options)) {
        0 -> S3BackupMode.FailedDataOnly
        1 -> S3BackupMode.AllData
        else -> throw JsonDataException("Expected one of [FailedDataOnly, AllData] but was ${reader.nextString()} at path ${reader.path}")
      }
    }
  }
}
