/*
 * Converts IndexRotationPeriod values to and from their bare JSON string names, and JSON null to a
 * Kotlin null in both directions. Writing emits the constant's name. Reading matches the next
 * string against a fixed option list and maps its position back to a constant.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi() internal class KotshiIndexRotationPeriodJsonAdapter : NamedJsonAdapter<IndexRotationPeriod>("KotshiJsonAdapter(IndexRotationPeriod)") {
  /**
   * Positions in this list are the indexes fromJson switches on, so reordering or inserting a name
   * must be mirrored in the when branches; for example, "OneWeek" selects index 3 and becomes
   * IndexRotationPeriod.OneWeek.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("NoRotation", "OneHour", "OneDay", "OneWeek",
      "OneMonth")
  
  override fun toJson(writer: JsonWriter, value: IndexRotationPeriod?) {
    when (value) {
      IndexRotationPeriod.NoRotation -> writer.value("NoRotation")
      IndexRotationPeriod.OneHour -> writer.value("OneHour")
      IndexRotationPeriod.OneDay -> writer.value("OneDay")
      IndexRotationPeriod.OneWeek -> writer.value("OneWeek")
      IndexRotationPeriod.OneMonth -> writer.value("OneMonth")
      null -> writer.nullValue()
    }
  }
  
  override fun fromJson(reader: JsonReader): IndexRotationPeriod? {
    return if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<IndexRotationPeriod>()
    else when (reader.selectString(options)) {
      0 -> IndexRotationPeriod.NoRotation
      1 -> IndexRotationPeriod.OneHour
      2 -> IndexRotationPeriod.OneDay
      3 -> IndexRotationPeriod.OneWeek
      4 -> IndexRotationPeriod.OneMonth
      else -> throw JsonDataException("Expected one of [NoRotation, OneHour, OneDay, OneWeek, OneMonth] but was ${reader.nextString()} at path ${reader.path}")
    }
  }
}
