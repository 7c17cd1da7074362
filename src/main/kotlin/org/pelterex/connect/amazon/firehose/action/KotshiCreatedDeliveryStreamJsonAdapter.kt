/*
 * Converts CreatedDeliveryStream values to and from a JSON object with one DeliveryStreamARN key,
 * whose value goes through an ARN adapter from Moshi; reading fails when that key is missing or
 * null.
 */
package org.pelterex.connect.amazon.firehose.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiCreatedDeliveryStreamJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreatedDeliveryStream>("KotshiJsonAdapter(CreatedDeliveryStream)") {
  private val deliveryStreamARNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "DeliveryStreamARN")

  private val options: JsonReader.Options = JsonReader.Options.of("DeliveryStreamARN")

  /**
   * A null value becomes JSON null; otherwise the object always holds just the one key.
   */
  override fun toJson(writer: JsonWriter, value: CreatedDeliveryStream?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("DeliveryStreamARN")
    deliveryStreamARNAdapter.toJson(writer, value.deliveryStreamARN)
    writer.endObject()
  }

  /**
   * Keys other than DeliveryStreamARN are skipped along with their values, and a repeated key
   * keeps its last value.
   */
  override fun fromJson(reader: JsonReader): CreatedDeliveryStream? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var deliveryStreamARN: ARN? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> deliveryStreamARN = deliveryStreamARNAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _errorExcessField: StringBuilder? = null
    // A missing or null ARN becomes a JsonDataException that carries the reader path, so the cast
    // below is reached only with a non-null value.
    if (deliveryStreamARN == null) {
      _errorExcessField = _errorExcessField.appendNullableError("DeliveryStreamARN")
    }
    if (_errorExcessField != null) {
      _errorExcessField.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errorExcessField.toString())
    }
    val _result = CreatedDeliveryStream(
            deliveryStreamARN = deliveryStreamARN as ARN)
    return _result
  }
}
