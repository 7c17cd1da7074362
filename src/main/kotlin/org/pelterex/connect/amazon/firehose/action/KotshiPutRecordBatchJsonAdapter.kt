/*
 * Converts PutRecordBatch, a stream name with a list of Record values, to and from JSON. toJson
 * writes both keys through their adapters. fromJson reads the keys in any order and skips unknown
 * names. It reports every missing property in a single JsonDataException and then calls the
 * constructor directly, because both properties are required.
 */
package org.pelterex.connect.amazon.firehose.action

import com.squareup.moshi.JsonDataException
import se.ansman.kotshi.KotshiUtils.appendNullableError

@se.ansman.kotshi.InternalKotshiApi
class KotshiPutRecordBatchJsonAdapter(moshi: com.squareup.moshi.Moshi) : se.ansman.kotshi.NamedJsonAdapter<org.pelterex.connect.amazon.firehose.action.PutRecordBatch>("KotshiJsonAdapter(PutRecordBatch)") {
  private val deliveryStreamNameAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.amazon.model.DeliveryStreamName> = moshi.adapter(org.pelterex.connect.amazon.model.DeliveryStreamName::class.java, kotlin.collections.emptySet(), "DeliveryStreamName")

  /**
   * A parameterized List<Record> type lets Moshi resolve the element adapter for Record, and this
   * adapter serves both directions.
   */
  private val recordsAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.List<org.pelterex.connect.amazon.model.Record>> = moshi.adapter(com.squareup.moshi.Types.newParameterizedType(kotlin.collections.List::class.java, org.pelterex.connect.amazon.model.Record::class.java), kotlin.collections.emptySet(), "Records")

  /**
   * selectName returns 0 for DeliveryStreamName and 1 for Records, matching the branches in
   * fromJson.
   */
  private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
    "DeliveryStreamName", 
    "Records"
  )

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: org.pelterex.connect.amazon.firehose.action.PutRecordBatch?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("DeliveryStreamName").apply {
      deliveryStreamNameAdapter.toJson(this, value.deliveryStreamName)
    }
    writer.name("Records").apply {
      recordsAdapter.toJson(this, value.records)
    }
    writer.endObject()
  }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): org.pelterex.connect.amazon.firehose.action.PutRecordBatch? {
    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var deliveryStreamName: org.pelterex.connect.amazon.model.DeliveryStreamName? = null
    var records: kotlin.collections.List<org.pelterex.connect.amazon.model.Record>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // DeliveryStreamName
          deliveryStreamName = deliveryStreamNameAdapter.fromJson(reader)
        }
        1 -> {
          // Records
          records = recordsAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown key and its whole value are consumed, and a repeated known key keeps its
          // last value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _errorMessage: java.lang.StringBuilder? = null
    // Both checks run before the throw. If both keys are absent, or their adapters returned null,
    // one message names both properties along with the reader's path.
    if (deliveryStreamName == null) {
      _errorMessage = _errorMessage.appendNullableError("DeliveryStreamName")
    }
    if (records == null) {
      _errorMessage = _errorMessage.appendNullableError("Records")
    }
    if (_errorMessage != null) {
      _errorMessage.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errorMessage.toString())
    }
    // There are no defaults to fill in, so no reflective path is needed, and the checks above
    // guarantee both casts succeed.
    val _result = PutRecordBatch(
      deliveryStreamName = deliveryStreamName as org.pelterex.connect.amazon.model.DeliveryStreamName,
     records = records as kotlin.collections.List<org.pelterex.connect.amazon.model.Record>
    )
    return _result
  }
}
