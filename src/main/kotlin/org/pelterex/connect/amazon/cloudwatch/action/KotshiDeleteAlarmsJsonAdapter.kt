/*
 * Converts DeleteAlarms to and from JSON with Moshi, as an object holding one AlarmNames array.
 * The list adapter is built once from the supplied Moshi and used by both toJson and fromJson.
 * When reading, AlarmNames must end up non-null, or a JsonDataException naming the field and its
 * path is thrown.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.cloudwatch.model.AlarmName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiDeleteAlarmsJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<DeleteAlarms>("KotshiJsonAdapter(DeleteAlarms)") {
  private val alarmNamesAdapter: JsonAdapter<List<AlarmName>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AlarmName::class.java),
      emptySet(), "AlarmNames")

  /**
   * selectName returns 0 for AlarmNames and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AlarmNames")

  override fun toJson(writer: JsonWriter, value: DeleteAlarms?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("AlarmNames")
    alarmNamesAdapter.toJson(writer, value.AlarmNames)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DeleteAlarms? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<DeleteAlarms>()
    }

    var alarmNames: List<AlarmName>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> alarmNames = alarmNamesAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are skipped with their values, so extra fields in the input do not fail
          // the read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // A missing key and a value that decoded to null both leave alarmNames null, and both are
    // rejected here.
    if (alarmNames == null) {
      errorBuilder = errorBuilder.appendNullableError("AlarmNames");
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')');
      throw JsonDataException(errorBuilder.toString())
    }
    // The non-null assertion holds because a null alarmNames has already thrown above.
    return DeleteAlarms(
        AlarmNames = alarmNames!!
    )
  }
}
