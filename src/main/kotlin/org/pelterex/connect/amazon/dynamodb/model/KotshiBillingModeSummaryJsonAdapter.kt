/*
 * Converts BillingModeSummary objects to and from JSON objects with the keys BillingMode and
 * LastUpdateToPayPerRequestDateTime. Each value is handed to an adapter fetched from Moshi once,
 * when the adapter is constructed. fromJson records in a bitmask which keys it saw. It calls the
 * ordinary constructor only when both keys appeared; otherwise it passes the mask to the
 * reflectively found, cached default-arguments constructor, so absent keys get their declared
 * defaults.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@Suppress("DEPRECATION", "UNCHECKED_CAST", "LocalVariableName")
@InternalKotshiApi
public class KotshiBillingModeSummaryJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<BillingModeSummary>("KotshiJsonAdapter(BillingModeSummary)") {
  private val billingModeAdapter: JsonAdapter<BillingMode> =
      moshi.adapter(BillingMode::class.java, emptySet(), "BillingMode")

  private val lastUpdateToPayPerRequestDateTimeAdapter: JsonAdapter<Timestamp> =
      moshi.adapter(Timestamp::class.java, emptySet(), "LastUpdateToPayPerRequestDateTime")

  /**
   * selectName returns a key's position in this list, so the order here must match the branch
   * numbers in fromJson and the bit positions in the mask.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "BillingMode",
      "LastUpdateToPayPerRequestDateTime")

  // Synthetic constructor taking the defaults bitmask, looked up lazily
  @Volatile
  private var defaultConstructor: Constructor<BillingModeSummary>? = null

  public override fun toJson(writer: JsonWriter, value: BillingModeSummary?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("BillingMode")
    billingModeAdapter.toJson(writer, value.billingMode)
    writer.name("LastUpdateToPayPerRequestDateTime")
    lastUpdateToPayPerRequestDateTimeAdapter.toJson(writer,
        value.lastUpdateToPayPerRequestDateTime)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): BillingModeSummary? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var billingMode: BillingMode? = null
    var lastUpdateToPayPerRequestDateTime: Timestamp? = null
    // Starts with every bit set, and each recognised key clears its own bit: BillingMode clears
    // bit 0 and LastUpdateToPayPerRequestDateTime clears bit 1. A bit still set tells the
    // synthetic constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          billingMode = billingModeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          lastUpdateToPayPerRequestDateTime = lastUpdateToPayPerRequestDateTimeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Keys outside the options list are skipped along with their values, so extra fields in
          // the input are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Seeing both keys leaves 0xfffffffc. With only BillingMode present the mask is 0xfffffffe, so
    // bit 1 is still set and the else branch lets lastUpdateToPayPerRequestDateTime take its
    // default. A repeated key overwrites the earlier value and clears the same bit again.
    return if (mask0 == 0xfffffffc.toInt()) {
      BillingModeSummary(
          billingMode = billingMode,
          lastUpdateToPayPerRequestDateTime = lastUpdateToPayPerRequestDateTime
      )
    } else {
      val localConstructor: Constructor<BillingModeSummary> = this.defaultConstructor ?: BillingModeSummary::class.java.getDeclaredConstructor(BillingMode::class.java, Timestamp::class.java, Integer.TYPE, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      localConstructor.newInstance(
          billingMode,
          lastUpdateToPayPerRequestDateTime,
          mask0,
          null
      )
    }
  }
}
