/*
 * Converts IotEndpoint to and from a JSON object with one field using Moshi. toJson writes
 * endpointAddress, and fromJson reads it back while skipping any other key. If endpointAddress is
 * missing or null, fromJson throws instead of building the object.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiIotEndpointJsonAdapter() : NamedJsonAdapter<IotEndpoint>("KotshiJsonAdapter(IotEndpoint)") {
  /**
   * Index 0 is endpointAddress; selectName returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("endpointAddress")

  override fun toJson(writer: JsonWriter, value: IotEndpoint?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("endpointAddress").value(value.endpointAddress)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): IotEndpoint? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<IotEndpoint>()
    }

    var endpointAddress: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is consumed but leaves endpointAddress null, so it fails the check below
          // the same way a missing key does.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            endpointAddress = reader.nextString()
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    var errorBuilder: StringBuilder? = null
    // For example, {"foo":1} ends in a JsonDataException that names endpointAddress and adds the
    // reader path.
    if (endpointAddress == null) {
      errorBuilder = errorBuilder.appendNullableError("endpointAddress")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }

    return IotEndpoint(
      endpointAddress!!
    )
  }
}
