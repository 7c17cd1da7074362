/*
 * Converts ArchivalSummary to and from a JSON object keyed ArchivalBackupArn, ArchivalDateTime and
 * ArchivalReason. Writing always emits all three keys, passing the ARN and timestamp to adapters
 * taken from the Moshi instance and writing the reason string directly. Reading walks the object
 * once, notes which keys appeared, then copies only those onto a default-constructed
 * ArchivalSummary.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.NamedJsonAdapter

class KotshiArchivalSummaryJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ArchivalSummary>("KotshiJsonAdapter(ArchivalSummary)") {
  private val aRNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java)

  private val timestampAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java)

  /**
   * selectName returns a matched key's position in this list, so the 0, 1 and 2 branches in
   * fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ArchivalBackupArn",
      "ArchivalDateTime",
      "ArchivalReason")

  override fun toJson(writer: JsonWriter, value: ArchivalSummary?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("ArchivalBackupArn")
    aRNAdapter.toJson(writer, value.ArchivalBackupArn)
    writer.name("ArchivalDateTime")
    timestampAdapter.toJson(writer, value.ArchivalDateTime)
    writer.name("ArchivalReason")
    writer.value(value.ArchivalReason)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ArchivalSummary? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ArchivalSummary>()
    }

    var ArchivalBackupArn: ARN? = null
    // The IsSet flags tell an absent key apart from one present with a null value; only absent
    // keys keep the class default.
    var ArchivalBackupArnIsSet = false
    var ArchivalDateTime: Timestamp? = null
    var ArchivalDateTimeIsSet = false
    var ArchivalReason: String? = null
    var ArchivalReasonIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ArchivalBackupArn = aRNAdapter.fromJson(reader)
          ArchivalBackupArnIsSet = true
        }
        1 -> {
          ArchivalDateTime = timestampAdapter.fromJson(reader)
          ArchivalDateTimeIsSet = true
        }
        2 -> {
          // An explicit null reason is consumed and leaves ArchivalReason null, but the flag is
          // still set, so null replaces any default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            ArchivalReason = reader.nextString()
          }
          ArchivalReasonIsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unread, so both the name and its value must be
          // skipped before the loop continues.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"ArchivalReason":"x","Other":1} yields the defaults for the ARN and date time,
    // with the reason set to "x".
    val result = ArchivalSummary()
    return result.copy(
        ArchivalBackupArn = if (ArchivalBackupArnIsSet) ArchivalBackupArn else result.ArchivalBackupArn,
        ArchivalDateTime = if (ArchivalDateTimeIsSet) ArchivalDateTime else result.ArchivalDateTime,
        ArchivalReason = if (ArchivalReasonIsSet) ArchivalReason else result.ArchivalReason
    )
  }
}
