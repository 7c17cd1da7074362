/*
 * Converts CreateLogStream to and from a JSON object with the keys logGroupName and logStreamName,
 * both required. toJson writes the two keys in a fixed order. fromJson reads them in any order,
 * ignores other keys, and calls the constructor directly because neither field has a default.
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
 * JsonAdapter for [org.pelterex.connect.amazon.cloudwatchlogs.action.CreateLogStream].
 */
@InternalKotshiApi
class KotshiCreateLogStreamJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreateLogStream>("KotshiJsonAdapter(CreateLogStream)") {

  private val logGroupNameAdapter: JsonAdapter<LogGroupName> = moshi.adapter(LogGroupName::class.java, emptySet(), "logGroupName")
  private val logStreamNameAdapter: JsonAdapter<LogStreamName> = moshi.adapter(LogStreamName::class.java, emptySet(), "logStreamName")

  /**
   * The index in this list is what selectName returns and what the branches 0 and 1 below match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "logGroupName",
      "logStreamName")

  override fun toJson(writer: JsonWriter, value: CreateLogStream?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject().name("logGroupName")
      logGroupNameAdapter.toJson(writer, value.logGroupName)
      writer.name("logStreamName")
      logStreamNameAdapter.toJson(writer, value.logStreamName)

      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): CreateLogStream? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    var logGroupName: LogGroupName? = null
    var logStreamName: LogStreamName? = null

    reader.beginObject()
    // A repeated key overwrites the earlier value. A JSON null at the top level never gets here
    // because of the peek check above.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> logGroupName = logGroupNameAdapter.fromJson(reader)
        1 -> logStreamName = logStreamNameAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name must be skipped before its value, because skipValue consumes only the value
          // that follows the current name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Both checks run before any throw, so a body with neither name yields one message listing
    // both, followed by the reader path.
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
    // The non-null assertions cannot fail here, because the error check above has already thrown
    // for any null field.
    val result = CreateLogStream(
        logGroupName = logGroupName!!,
        logStreamName = logStreamName!!)

    return result
  }
}
