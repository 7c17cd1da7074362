/*
 * Converts DeleteLogStream to and from a JSON object with the required keys logGroupName and
 * logStreamName. toJson writes both keys in a fixed order. fromJson accepts them in any order,
 * skips unknown keys, and collects every missing field into one JsonDataException before calling
 * the constructor directly.
 */
package org.pelterex.connect.amazon.cloudwatchlogs.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cloudwatchlogs.model.LogGroupName
import org.pelterex.connect.amazon.cloudwatchlogs.model.LogStreamName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [org.pelterex.connect.amazon.cloudwatchlogs.action.DeleteLogStream].
 */
@InternalKotshiApi
class KotshiDeleteLogStreamJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteLogStream>("KotshiJsonAdapter(DeleteLogStream)") {

  private val logGroupNameAdapter: JsonAdapter<LogGroupName> = moshi.adapter(LogGroupName::class.java, emptySet(), "logGroupName")
  private val logStreamNameAdapter: JsonAdapter<LogStreamName> = moshi.adapter(LogStreamName::class.java, emptySet(), "logStreamName")

  /**
   * selectName maps logGroupName to 0 and logStreamName to 1, matching the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "logGroupName",
      "logStreamName")

  override fun toJson(writer: JsonWriter, value: DeleteLogStream?) {
    if (value == null) {
      writer.nullValue()
    } else {
      // Both values go through their own adapters, so the JSON form of each name type is decided
      // by those adapters.
      writer.beginObject().name("logGroupName")
      logGroupNameAdapter.toJson(writer, value.logGroupName)
      writer.name("logStreamName")
      logStreamNameAdapter.toJson(writer, value.logStreamName)

      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): DeleteLogStream? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    var logGroupName: LogGroupName? = null
    var logStreamName: LogStreamName? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the last value read is the one kept.
      when (reader.selectName(options)) {
        0 -> logGroupName = logGroupNameAdapter.fromJson(reader)
        1 -> logStreamName = logStreamNameAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // For an input of only {"logStreamName": …}, the message names logGroupName alone. If both
    // keys are absent, both are listed.
    if (logGroupName == null) {
      errorBuilder = errorBuilder.appendNullableError("logGroupName")
    }
    if (logStreamName == null) {
      errorBuilder = errorBuilder.appendNullableError("logStreamName")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The non-null assertions are covered by the error check above, which throws before this line
    // whenever either field is null.
    val result = DeleteLogStream(
        logGroupName = logGroupName!!,
        logStreamName = logStreamName!!)

    return result
  }
}
