/*
 * Converts DeliveryStreams, a list of stream names plus a flag for more results, to and from JSON.
 * toJson always writes both keys. fromJson accepts the keys in any order and skips unknown names.
 * It collects every missing required property into one JsonDataException. Both properties are
 * required, so the constructor is called directly.
 */
package org.pelterex.connect.amazon.firehose.action

import com.squareup.moshi.JsonDataException
import se.ansman.kotshi.KotshiUtils.appendNullableError

@se.ansman.kotshi.InternalKotshiApi
class KotshiDeliveryStreamsJsonAdapter(moshi: com.squareup.moshi.Moshi) : se.ansman.kotshi.NamedJsonAdapter<org.pelterex.connect.amazon.firehose.action.DeliveryStreams>("KotshiJsonAdapter(DeliveryStreams)") {
  /**
   * The List<DeliveryStreamName> type is built as a parameterized type so Moshi resolves an
   * adapter for the element class.
   */
  private val deliveryStreamNamesAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.List<org.pelterex.connect.amazon.model.DeliveryStreamName>> = moshi.adapter(com.squareup.moshi.Types.newParameterizedType(kotlin.collections.List::class.java, org.pelterex.connect.amazon.model.DeliveryStreamName::class.java), kotlin.collections.emptySet(), "DeliveryStreamNames")

  /**
   * The indexes 0 and 1 returned by selectName follow this order and drive the when branches
   * below.
   */
  private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
    "DeliveryStreamNames", 
    "HasMoreDeliveryStreams"
  )

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: org.pelterex.connect.amazon.firehose.action.DeliveryStreams?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("DeliveryStreamNames").apply {
      deliveryStreamNamesAdapter.toJson(this, value.deliveryStreamNames)
    }
    writer.name("HasMoreDeliveryStreams")
    writer.value(value.hasMoreDeliveryStreams)
    writer.endObject()
  }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): org.pelterex.connect.amazon.firehose.action.DeliveryStreams? {
    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var deliveryStreamNames: kotlin.collections.List<org.pelterex.connect.amazon.model.DeliveryStreamName>? = null
    // A plain Boolean cannot show absence, since false is also a real value, so a separate flag
    // records whether the key was read.
    var hasMoreDeliveryStreams = false
    var hasMoreDeliveryStreamsIsSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // DeliveryStreamNames
          deliveryStreamNames = deliveryStreamNamesAdapter.fromJson(reader)
        }
        1 -> {
          // HasMoreDeliveryStreams
          if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
            // A JSON null is skipped without setting the flag, so it is later reported as missing.
            reader.skipValue()
          } else {
            hasMoreDeliveryStreams = reader.nextBoolean()
            hasMoreDeliveryStreamsIsSet = true
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped together with their values, and a repeated key keeps its last
          // value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _errorMessage: java.lang.StringBuilder? = null
    if (deliveryStreamNames == null) {
      _errorMessage = _errorMessage.appendNullableError("DeliveryStreamNames")
    }
    // Every check runs before the throw. With both keys absent, a single message names both
    // DeliveryStreamNames and HasMoreDeliveryStreams.
    if (!hasMoreDeliveryStreamsIsSet) {
      _errorMessage = _errorMessage.appendNullableError("HasMoreDeliveryStreams")
    }
    if (_errorMessage != null) {
      _errorMessage.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errorMessage.toString())
    }
    // The null check above guarantees this cast succeeds.
    val _result = DeliveryStreams(
      deliveryStreamNames = deliveryStreamNames as kotlin.collections.List<org.pelterex.connect.amazon.model.DeliveryStreamName>,
     hasMoreDeliveryStreams = hasMoreDeliveryStreams)
    return _result
  }
}
