/*
 * Converts DeleteLogGroup to and from a JSON object with the single required key logGroupName.
 * toJson writes that key. fromJson ignores every other key and throws JsonDataException, with the
 * reader path, when logGroupName is missing.
 */
package org.pelterex.connect.amazon.cloudwatchlogs.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cloudwatchlogs.model.LogGroupName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [org.pelterex.connect.amazon.cloudwatchlogs.action.DeleteLogGroup].
 */
@InternalKotshiApi
class KotshiDeleteLogGroupJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteLogGroup>("KotshiJsonAdapter(DeleteLogGroup)") {

  private val logGroupNameAdapter: JsonAdapter<LogGroupName> = moshi.adapter(LogGroupName::class.java, emptySet(), "logGroupName")

  private val options: JsonReader.Options = JsonReader.Options.of(
      "logGroupName")

  override fun toJson(writer: JsonWriter, value: DeleteLogGroup?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject().name("logGroupName")
      logGroupNameAdapter.toJson(writer, value.logGroupName)

      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): DeleteLogGroup? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // Stays null until the key is read, so an empty object {} falls through to the error below.
    var logGroupName: LogGroupName? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> logGroupName = logGroupNameAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value keeps the reader aligned on the next name, even when the unknown
          // value is a nested object or array.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, so the caller's reader is positioned after this object.
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // The message combines the field name with the reader path appended below.
    if (logGroupName == null) {
      errorBuilder = errorBuilder.appendNullableError("logGroupName")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The assertion is covered by the preceding error check.
    val result = DeleteLogGroup(
        logGroupName = logGroupName!!)

    return result
  }
}
