/*
 * Maps SplunkS3BackupMode constants to and from their JSON string names, with JSON null becoming
 * Kotlin null when reading and Kotlin null written as JSON null.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiSplunkS3BackupModeJsonAdapter : NamedJsonAdapter<SplunkS3BackupMode>("KotshiJsonAdapter(SplunkS3BackupMode)"){
  private val options: JsonReader.Options = JsonReader.Options.of("FailedEventsOnly", "AllEvents")

  override fun fromJson(reader: JsonReader): SplunkS3BackupMode? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<SplunkS3BackupMode>()
    }

    // On a miss, selectString returns -1 without consuming the value, so the else branch can still
    // read the string to put it in the error message.
    return when (reader.selectString(options)) {
      0 -> SplunkS3BackupMode.FailedEventsOnly
      1 -> SplunkS3BackupMode.AllEvents
      else -> throw JsonDataException("Expected one of [FailedEventsOnly, AllEvents] but was ${reader.nextString()} at path ${reader.path}")
    }
  }

  override fun toJson(writer: JsonWriter, value: SplunkS3BackupMode?) {
    // The when covers both constants and null, so adding a constant to the enum needs a new branch
    // here.
    when (value) {
          SplunkS3BackupMode.FailedEventsOnly -> writer.value("FailedEventsOnly")
          SplunkS3BackupMode.AllEvents -> writer.value("AllEvents")
          null -> writer.nullValue()
    }
  }
}
