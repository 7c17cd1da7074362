/*
 * Converts BillingModeSummary to and from a JSON object with the keys BillingMode and
 * LastUpdateToPayPerRequestDateTime, delegating each value to an adapter taken from the Moshi
 * instance. Writing always emits both keys. Reading records which keys occurred, including those
 * with null values, and applies only those to a default-constructed BillingModeSummary, so absent
 * keys keep the class defaults.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.model.Timestamp
import se.ansman.kotshi.NamedJsonAdapter

class KotshiBillingModeSummaryJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BillingModeSummary>("KotshiJsonAdapter(BillingModeSummary)") {
  private val billingModeAdapter: JsonAdapter<BillingMode> = moshi.adapter(BillingMode::class.java)

  private val timestampAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java)

  /**
   * The index selectName returns follows this order: 0 for BillingMode and 1 for the timestamp
   * key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("BillingMode",
      "LastUpdateToPayPerRequestDateTime")

  override fun toJson(writer: JsonWriter, value: BillingModeSummary?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("BillingMode")
    billingModeAdapter.toJson(writer, value.BillingMode)
    writer.name("LastUpdateToPayPerRequestDateTime")
    timestampAdapter.toJson(writer, value.LastUpdateToPayPerRequestDateTime)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): BillingModeSummary? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BillingModeSummary>()
    }

    var BillingMode: BillingMode? = null
    // Each flag records that its key was seen, whatever value the delegate adapter returned for
    // it.
    var BillingModeIsSet = false
    var LastUpdateToPayPerRequestDateTime: Timestamp? = null
    var LastUpdateToPayPerRequestDateTimeIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          BillingMode = billingModeAdapter.fromJson(reader)
          BillingModeIsSet = true
        }
        1 -> {
          // Null handling for this value is left to the timestamp adapter; the key counts as set
          // either way.
          LastUpdateToPayPerRequestDateTime = timestampAdapter.fromJson(reader)
          LastUpdateToPayPerRequestDateTimeIsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped as name and value together, so extra fields in the input are
          // ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = BillingModeSummary()
    // For example, {"BillingMode":...,"Extra":1} sets only BillingMode, ignores Extra, and keeps
    // the default timestamp.
    return result.copy(
        BillingMode = if (BillingModeIsSet) BillingMode else result.BillingMode,
        LastUpdateToPayPerRequestDateTime = if (LastUpdateToPayPerRequestDateTimeIsSet) LastUpdateToPayPerRequestDateTime else result.LastUpdateToPayPerRequestDateTime
    )
  }
}
