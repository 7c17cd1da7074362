/*
 * Reads and writes EnableAlarmActions as an object with one required AlarmNames list. Since
 * nothing has a default, fromJson tracks no mask: it collects the list, rejects its absence, and
 * builds the instance through the normal constructor.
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
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiEnableAlarmActionsJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<EnableAlarmActions>("KotshiJsonAdapter(EnableAlarmActions)") {
  private val alarmNamesAdapter: JsonAdapter<List<AlarmName>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AlarmName::class.java), emptySet(), "AlarmNames")

  private val options: JsonReader.Options = JsonReader.Options.of("AlarmNames")

  override fun toJson(writer: JsonWriter, value: EnableAlarmActions?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("AlarmNames")
    alarmNamesAdapter.toJson(writer, value.AlarmNames)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): EnableAlarmActions? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<EnableAlarmActions>()
    }
    var alarmNames: List<AlarmName>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          alarmNames = alarmNamesAdapter.fromJson(reader)
        }
        -1 -> {
          // selectName leaves an unknown name unread, so this skips both the name and its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Missing and explicit null AlarmNames fail the same way, with the reader's path added to the
    // exception message.
    if (alarmNames == null) {
      errorBuilder = errorBuilder.appendNullableError("AlarmNames")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // By this point alarmNames is known to be non-null, so the !! only satisfies the compiler.
    return EnableAlarmActions(
        AlarmNames = alarmNames!!
    )
  }
}
