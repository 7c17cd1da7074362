/*
 * Converts PutRecord to and from a JSON object keyed DeliveryStreamName and Record, delegating
 * both values to adapters Moshi supplies for their types. Writing always emits both names in that
 * order. Reading accepts keys in any order and skips unknown ones. Both fields are required: a
 * missing key, or a value its adapter reads as null, fails with one JsonDataException that names
 * every absent field and gives the reader path.
 */
package org.pelterex.connect.amazon.firehose.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.model.DeliveryStreamName
import org.pelterex.connect.amazon.model.Record
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiPutRecordJsonAdapter(moshi: Moshi) : NamedJsonAdapter<PutRecord>("KotshiJsonAdapter(PutRecord)") {
  private val deliveryStreamNameAdapter: JsonAdapter<DeliveryStreamName> = moshi.adapter(DeliveryStreamName::class.java, emptySet(), "DeliveryStreamName")

  private val recordAdapter: JsonAdapter<Record> = moshi.adapter(Record::class.java, emptySet(), "Record")

  /**
   * Positions here are the selectName results matched below: 0 for DeliveryStreamName, 1 for
   * Record and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("DeliveryStreamName", "Record")

  override fun toJson(writer: JsonWriter, value: PutRecord?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("DeliveryStreamName")
    deliveryStreamNameAdapter.toJson(writer, value.deliveryStreamName)
    writer.name("Record")
    recordAdapter.toJson(writer, value.record)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): PutRecord? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var deliveryStreamName: DeliveryStreamName? = null
    var record: Record? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> deliveryStreamName = deliveryStreamNameAdapter.fromJson(reader)
        1 -> record = recordAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown name must be consumed before its value; otherwise the reader would still
          // be positioned on the name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The message is built only if something is missing. For example, {"Record":...} alone
    // produces an error naming DeliveryStreamName.
    var errorBuilder: StringBuilder? = null
    if (deliveryStreamName == null) {
      errorBuilder = errorBuilder.appendNullableError("DeliveryStreamName")
    }
    if (record == null) {
      errorBuilder = errorBuilder.appendNullableError("Record")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The non-null assertions cannot fail here, because the check above throws if either field is
    // null.
    return PutRecord(
        deliveryStreamName = deliveryStreamName!!,
        record = record!!
    )
  }
}
