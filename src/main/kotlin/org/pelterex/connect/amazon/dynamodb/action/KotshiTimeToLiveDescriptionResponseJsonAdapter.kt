/*
 * Converts TimeToLiveDescriptionResponse to and from a JSON object with the single key
 * TimeToLiveDescription, handing the nested value to an adapter obtained from Moshi. fromJson
 * reads keys by option index until the object ends, and only then checks that the field arrived,
 * either building the response or throwing.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.dynamodb.model.TimeToLiveDescription
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * TimeToLiveDescription is required. Any other JSON keys are skipped.
 */
@InternalKotshiApi
public class KotshiTimeToLiveDescriptionResponseJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<TimeToLiveDescriptionResponse>("KotshiJsonAdapter(TimeToLiveDescriptionResponse)"
    ) {
  /**
   * Resolved once at construction and reused for every read and write.
   */
  private val timeToLiveDescriptionAdapter: JsonAdapter<TimeToLiveDescription> =
      moshi.adapter<TimeToLiveDescription>(TimeToLiveDescription::class.java, emptySet(),
      "TimeToLiveDescription")

  /**
   * With a single option, selectName yields 0 for this field and -1 for every other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("TimeToLiveDescription")

  override fun toJson(writer: JsonWriter, value: TimeToLiveDescriptionResponse?): Unit {
    if (value == null) {
        writer.nullValue()
        return
    }
    writer.beginObject()
    writer.name("TimeToLiveDescription")
    timeToLiveDescriptionAdapter.toJson(writer, value.timeToLiveDescription)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): TimeToLiveDescriptionResponse? {
    // A top-level JSON null returns null instead of failing the required-field check, which
    // applies only to objects.
    if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull<TimeToLiveDescriptionResponse>()
    }
    var timeToLiveDescription: TimeToLiveDescription? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value. If the nested adapter returns null, the
        // field stays null and is reported as missing.
        0 -> timeToLiveDescription = timeToLiveDescriptionAdapter.fromJson(reader)
        -1 -> {
          // Both calls are needed: skipName drops the unknown key and skipValue drops its whole
          // value, including nested arrays or objects.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    // A missing field does not produce a null result. It raises a JsonDataException whose message
    // ends with the reader path.
    if (timeToLiveDescription == null) {
        result = result.appendNullableError("TimeToLiveDescription")
    }
    if (result != null) {
        result.append(" (at path ").append(reader.path).append(')')
        throw JsonDataException(result.toString())
    } else {
        // The !! cannot throw here, because a null field has already made result non-null and led
        // to the exception above.
        val _result = TimeToLiveDescriptionResponse(
            timeToLiveDescription = timeToLiveDescription!!
        )
        return _result
    }
  }
}
