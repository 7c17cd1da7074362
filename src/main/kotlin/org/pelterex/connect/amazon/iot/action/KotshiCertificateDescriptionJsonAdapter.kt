/*
 * Converts CertificateDescription to and from a JSON object with six camel-case keys. Writing
 * passes every property, null or not, to the writer in a fixed order; whether nulls are emitted
 * depends on the writer's serializeNulls setting. The ARN and the two timestamps go through
 * adapters fetched from Moshi, and the three strings are handled directly. Reading accepts keys in
 * any order and skips unknown ones. It never reports missing fields, since every property is
 * nullable.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiCertificateDescriptionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CertificateDescription>("KotshiJsonAdapter(CertificateDescription)") {
  /**
   * The third argument names the field for Moshi's lookup messages. The two Timestamp adapters are
   * separate requests for the same type.
   */
  private val certificateArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "certificateArn")

  private val creationDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "creationDate")

  private val lastModifiedDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "lastModifiedDate")

  /**
   * List order fixes the selectName indices 0 to 5 matched in fromJson. Reordering it without
   * changing the when branches would swap fields.
   */
  private val options = JsonReader.Options.of("certificateArn", "certificateId", "status", "certificatePem", "creationDate", "lastModifiedDate")

  override fun toJson(writer: JsonWriter, value: CertificateDescription?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("certificateArn")
    certificateArnAdapter.toJson(writer, value.certificateArn)
    writer.name("certificateId").value(value.certificateId)
    writer.name("status").value(value.status)
    writer.name("certificatePem").value(value.certificatePem)
    writer.name("creationDate")
    creationDateAdapter.toJson(writer, value.creationDate)
    writer.name("lastModifiedDate")
    lastModifiedDateAdapter.toJson(writer, value.lastModifiedDate)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CertificateDescription? {
    // A top-level JSON null is consumed and yields null, not an instance.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var certificateArn: ARN? = null
    var certificateId: String? = null
    var status: String? = null
    var certificatePem: String? = null
    var creationDate: Timestamp? = null
    var lastModifiedDate: Timestamp? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Whatever the ARN adapter returns, including null, is kept as is.
        0 -> certificateArn = certificateArnAdapter.fromJson(reader)
        // The null token is consumed explicitly because nextString throws on a JSON null.
        1 -> certificateId = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        2 -> status = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        3 -> certificatePem = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        4 -> creationDate = creationDateAdapter.fromJson(reader)
        5 -> lastModifiedDate = lastModifiedDateAdapter.fromJson(reader)
        -1 -> {
          // The name is consumed first, then its value, so the loop stays aligned on the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No required-field check is needed. For example, {"status":"ACTIVE"} gives status ACTIVE and
    // null for the other five properties.
    return CertificateDescription(certificateArn = certificateArn, certificateId = certificateId, status = status, certificatePem = certificatePem, creationDate = creationDate, lastModifiedDate = lastModifiedDate)
  }
}
