/*
 * Converts SSEDescription objects to and from JSON objects with four keys. The timestamp, ARN and
 * SSEType values go to adapters obtained from the Moshi instance at construction, and Status is
 * handled as a plain string. toJson writes every key and passes values that may be null to the
 * delegates. fromJson accepts keys in any order, skips unknown ones and requires none of them. A
 * bit mask records which keys appeared, and if any is missing, the object is built through the
 * cached synthetic default constructor so that the absent properties take their declared defaults.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
public class KotshiSSEDescriptionJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<SSEDescription>("KotshiJsonAdapter(SSEDescription)") {
  /**
   * The delegate adapters are resolved once here and reused by every parse and write; the last
   * argument passes the property name to Moshi for its adapter lookup.
   */
  private val inaccessibleEncryptionDateTimeAdapter: JsonAdapter<Timestamp> =
      moshi.adapter(Timestamp::class.java, emptySet(), "InaccessibleEncryptionDateTime")

  private val kMSMasterKeyArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(),
      "KMSMasterKeyArn")

  private val sSETypeAdapter: JsonAdapter<SSEType> = moshi.adapter(SSEType::class.java, emptySet(),
      "SSEType")

  /**
   * selectName returns 0 for InaccessibleEncryptionDateTime, 1 for KMSMasterKeyArn, 2 for SSEType
   * and 3 for Status, matching the branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("InaccessibleEncryptionDateTime",
      "KMSMasterKeyArn", "SSEType", "Status")

  @Volatile
  private var defaultConstructor: Constructor<SSEDescription>? = null

  public override fun toJson(writer: JsonWriter, value: SSEDescription?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("InaccessibleEncryptionDateTime")
    inaccessibleEncryptionDateTimeAdapter.toJson(writer, value.InaccessibleEncryptionDateTime)
    writer.name("KMSMasterKeyArn")
    kMSMasterKeyArnAdapter.toJson(writer, value.KMSMasterKeyArn)
    writer.name("SSEType")
    sSETypeAdapter.toJson(writer, value.SSEType)
    writer.name("Status")
    writer.value(value.Status)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): SSEDescription? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    // Bits 0 to 3 are cleared as the four keys are seen, in the same order as options, so a mask
    // with all four keys present is 0xfffffff0.
    var mask0 = -1
    var inaccessibleencryptiondatetime: Timestamp? = null
    var kmsmasterkeyarn: ARN? = null
    var ssetype: SSEType? = null
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The delegate reads the value itself, whatever token it is, and the bit is cleared
          // either way, so its result replaces the default.
          inaccessibleencryptiondatetime = inaccessibleEncryptionDateTimeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          kmsmasterkeyarn = kMSMasterKeyArnAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          ssetype = sSETypeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // An explicit null is skipped but still clears bit 3, so Status stays null rather than
          // taking its default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            status = reader.nextString()
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: SSEDescription? = null
    // If only Status is present, the mask is 0xfffffff7 with bits 0 to 2 still set, so the
    // reflective constructor defaults the first three properties and keeps Status from the JSON.
    if (mask0 == 0xfffffff0.toInt()) {
      result = SSEDescription(InaccessibleEncryptionDateTime =
          inaccessibleencryptiondatetime, KMSMasterKeyArn = kmsmasterkeyarn, SSEType =
          ssetype, Status = status)
    } else {
      // Some defaulted properties were absent, so the synthetic default constructor fills them in
      var localDefaultConstructor = this.defaultConstructor
      // The constructor is looked up on first need and cached; the Int parameter carries the mask
      // and the marker parameter takes null.
      if (localDefaultConstructor == null) {
        localDefaultConstructor = SSEDescription::class.java.getDeclaredConstructor(Timestamp::class.java, ARN::class.java, SSEType::class.java, String::class.java, Int::class.java, DefaultConstructorMarker::class.java)
        this.defaultConstructor = localDefaultConstructor
      }
      result = localDefaultConstructor.newInstance(inaccessibleencryptiondatetime, kmsmasterkeyarn,
          ssetype, status, mask0, null)
    }
    return result
  }
}
