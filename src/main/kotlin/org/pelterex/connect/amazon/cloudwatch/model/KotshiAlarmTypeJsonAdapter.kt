/*
 * Converts the AlarmType enum to and from its JSON string form for Moshi, writing each constant as
 * its exact name and null as JSON null. Reading consumes a JSON null as null, matches any other
 * value against the prebuilt options, and throws JsonDataException with the value and path when
 * nothing matches.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

@se.ansman.kotshi.InternalKotshiApi
internal class KotshiAlarmTypeJsonAdapter() : se.ansman.kotshi.NamedJsonAdapter<org.pelterex.connect.amazon.cloudwatch.model.AlarmType>("KotshiJsonAdapter(AlarmType)") {


    /**
     * The index of each name must match the when branch in fromJson; "METRIC_ALARM" sits at 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("COMPOSITE_ALARM", "METRIC_ALARM")

    override fun toJson(writer: JsonWriter, value: org.pelterex.connect.amazon.cloudwatch.model.AlarmType?) {
      when (value) {
        null -> writer.nullValue()
        org.pelterex.connect.amazon.cloudwatch.model.AlarmType.COMPOSITE_ALARM ->
            writer.value("COMPOSITE_ALARM")
        org.pelterex.connect.amazon.cloudwatch.model.AlarmType.METRIC_ALARM ->
            writer.value("METRIC_ALARM")
      }
    }

    override fun fromJson(reader: JsonReader): org.pelterex.connect.amazon.cloudwatch.model.AlarmType?
        = if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull<org.pelterex.connect.amazon.cloudwatch.model.AlarmType>()
    } else {
      // selectString returns -1 without consuming the value on no match, which is why nextString
      // can still read it for the message.
      when (reader.selectString(options)) {
        0 -> org.pelterex.connect.amazon.cloudwatch.model.AlarmType.COMPOSITE_ALARM
        1 -> org.pelterex.connect.amazon.cloudwatch.model.AlarmType.METRIC_ALARM
        else -> throw JsonDataException("Expected one of [COMPOSITE_ALARM, METRIC_ALARM] but was ${reader.nextString()} at path ${reader.path}")
      }
    }
}
