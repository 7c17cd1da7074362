/*
 * Serializes InputFormatOptions as a JSON object with a single Csv key and hands that key's value
 * to the CsvOptions adapter obtained from Moshi. Reading returns null for JSON null; otherwise it
 * builds the object from whatever Csv value appears and ignores other keys.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiInputFormatOptionsJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<InputFormatOptions>("KotshiJsonAdapter(InputFormatOptions)") {
  private val csvAdapter: JsonAdapter<CsvOptions> = moshi.adapter(CsvOptions::class.java, emptySet(),
      "Csv")

  private val options: JsonReader.Options = JsonReader.Options.of("Csv")

  override fun toJson(writer: JsonWriter, `value`: InputFormatOptions?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Csv")
    // The Csv name is written even when value.csv is null, and what appears for it is left to
    // csvAdapter and the writer.
    csvAdapter.toJson(writer, value.csv)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): InputFormatOptions? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var csv: CsvOptions? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated Csv key overwrites the earlier value, so the last one wins; an absent key
        // leaves csv null.
        0 -> csv = csvAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InputFormatOptions(
        csv = csv
    )
  }
}
