/*
 * Converts Record to and from a JSON object with one required key, "Data", whose value a Moshi
 * adapter for Base64Blob handles. Reading skips unknown keys. If Data is absent or its adapter
 * returns null, reading throws a JsonDataException naming Data and the reader's path instead of
 * returning a Record.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.model.Base64Blob
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiRecordJsonAdapter(_moshi: Moshi) : NamedJsonAdapter<Record>("KotshiJsonAdapter(Record)") {
  private val dataAdapter = _moshi.adapter<Base64Blob>(Base64Blob::class.java, setOf(), "Data")

  private val options = JsonReader.Options.of("Data")

  override fun toJson(writer: JsonWriter, value: Record?) {
    if (value === null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Data")
    // The whole Data value goes to the Base64Blob adapter, so its JSON form is decided there.
    dataAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Record? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Record>()
    }

    var data: Base64Blob? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The value goes to the Base64Blob adapter even when it is a JSON null, and a null result
        // is treated as missing below.
        0 -> {
            // Data
            data = dataAdapter.fromJson(reader)
          }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
          }
      }
    }
    reader.endObject()
    var missingProperty: StringBuilder? = null
    // For example, {"Other":1} skips the unknown key and leaves data null, so the error names Data
    // followed by " (at path " and the path.
    if (data == null) {
      missingProperty = missingProperty.appendNullableError("Data")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ").append(reader.getPath()).append(')')
        throw JsonDataException(missingProperty.toString())
    }
    // data is non-null here because the check above throws when it is null.
    return Record(
      data = data!!
    )
  }
}
