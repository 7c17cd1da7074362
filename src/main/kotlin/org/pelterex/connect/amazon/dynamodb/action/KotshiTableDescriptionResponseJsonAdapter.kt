/*
 * Converts TableDescriptionResponse to and from a JSON object whose single key is
 * TableDescription, passing the nested value to an adapter taken from the Moshi instance at
 * construction. Reading gathers that field, skips unknown keys and rejects a missing or null
 * TableDescription before building the response.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.dynamodb.model.TableDescription
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiTableDescriptionResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<TableDescriptionResponse>("KotshiJsonAdapter(TableDescriptionResponse)") {
    private val tableDescriptionAdapter: JsonAdapter<TableDescription> =
        moshi.adapter(TableDescription::class.java, emptySet(), "TableDescription")
    /**
     * selectName returns index 0 for the TableDescription key and -1 for any other key, which
     * matches the branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TableDescription")

    override fun toJson(writer: JsonWriter, value: TableDescriptionResponse?) {
      if (value == null) {
        writer.nullValue()
        return
      }
      writer.beginObject()
        .name("TableDescription").apply {
          tableDescriptionAdapter.toJson(this, value.tableDescription)
        }
      writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TableDescriptionResponse? {
      // A JSON null gives back a null response rather than an error; the required-field check
      // applies only to an object body.
      if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull()
      }

      var tableDescription: TableDescription? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> tableDescription = tableDescriptionAdapter.fromJson(reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      var errorBuilder: StringBuilder? = null
      // A missing key and an explicit null both leave tableDescription null here, and both end in
      // a JsonDataException naming the field and the reader's path.
      if (tableDescription == null) {
        errorBuilder = errorBuilder.appendNullableError("TableDescription")
      }
      if (errorBuilder != null) {
        errorBuilder.append(" (at path ").append(reader.path).append(')')
        throw JsonDataException(errorBuilder.toString())
      }
      // tableDescription cannot be null here, because that case threw above.
      return TableDescriptionResponse(
          tableDescription = tableDescription!!
      )
    }
}
