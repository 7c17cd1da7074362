/*
 * Converts the AlarmState enum to and from its JSON string form for Moshi. toJson writes each
 * constant as its fixed name, or writes JSON null for a null value. fromJson reads a JSON null
 * back as null and matches any other value against the prebuilt options, turning the match
 * position into a constant.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

@se.ansman.kotshi.InternalKotshiApi
internal class KotshiAlarmStateJsonAdapter() : se.ansman.kotshi.NamedJsonAdapter<org.pelterex.connect.amazon.cloudwatch.model.AlarmState>("KotshiJsonAdapter(AlarmState)") {


    /**
     * The position of each name is the index that fromJson's when maps back to a constant; "ALARM"
     * is index 1, so inserting a name before it would shift every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("OK", "ALARM", "INSUFFICIENT_DATA")

    override fun toJson(writer: JsonWriter, value: org.pelterex.connect.amazon.cloudwatch.model.AlarmState?) {
      // The when covers every constant plus null, so a new AlarmState constant without a branch
      // here stops compilation.
      when (value) {
        null -> writer.nullValue()
        org.pelterex.connect.amazon.cloudwatch.model.AlarmState.OK -> writer.value("OK")
        org.pelterex.connect.amazon.cloudwatch.model.AlarmState.ALARM -> writer.value("ALARM")
        org.pelterex.connect.amazon.cloudwatch.model.AlarmState.INSUFFICIENT_DATA ->
            writer.value("INSUFFICIENT_DATA")
      }
    }

    override fun fromJson(reader: JsonReader): org.pelterex.connect.amazon.cloudwatch.model.AlarmState? =
  if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull<org.pelterex.connect.amazon.cloudwatch.model.AlarmState>()
    } else {
      // When nothing matches, selectString returns -1 and leaves the value unread, so the else
      // branch can still read it with nextString to quote it in the error.
      when (reader.selectString(options)) {
        0 -> org.pelterex.connect.amazon.cloudwatch.model.AlarmState.OK
        1 -> org.pelterex.connect.amazon.cloudwatch.model.AlarmState.ALARM
        2 -> org.pelterex.connect.amazon.cloudwatch.model.AlarmState.INSUFFICIENT_DATA
        else -> throw JsonDataException("Expected one of [OK, ALARM, INSUFFICIENT_DATA] but was ${reader.nextString()} at path ${reader.path}")
      }
    }
}
