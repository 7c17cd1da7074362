/*
 * Converts a ServiceSummary to and from a JSON object with seven capitalized keys. The timestamps,
 * ARN, id, name and URL go through adapters taken from the Moshi instance at construction, while
 * Status is read and written directly as a string. Reading accepts the keys in any order and then
 * checks the five required ones together. If any are missing, it throws one JsonDataException that
 * names all of them, so the constructor is never reached with a gap.
 */
package org.pelterex.connect.amazon.apprunner.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.apprunner.model.ServiceId
import org.pelterex.connect.amazon.apprunner.model.ServiceName
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

// Generated code. Do not modify.
@OptIn(ExperimentalStdlibApi::class)
@InternalKotshiApi
class KotshiServiceSummaryJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<ServiceSummary>("KotshiJsonAdapter(ServiceSummary)") {
  /**
   * CreatedAt and UpdatedAt each get their own lookup of the Timestamp adapter, and the third
   * argument is the field name Moshi uses in its error messages.
   */
  private val createdAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(),
      "CreatedAt")

  private val serviceArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(),
      "ServiceArn")

  private val serviceIdAdapter: JsonAdapter<ServiceId> = moshi.adapter(ServiceId::class.java,
      emptySet(), "ServiceId")

  private val serviceNameAdapter: JsonAdapter<ServiceName> = moshi.adapter(ServiceName::class.java,
      emptySet(), "ServiceName")

  private val serviceUrlAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(),
      "ServiceUrl")

  private val updatedAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java,
      emptySet(), "UpdatedAt")

  /**
   * The order of these names sets the indexes matched in fromJson, from 0 for CreatedAt to 6 for
   * UpdatedAt, so inserting a name here shifts every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("CreatedAt",
      "ServiceArn",
      "ServiceId",
      "ServiceName",
      "ServiceUrl",
      "Status",
      "UpdatedAt")

  /**
   * Every key is written, including ServiceUrl and Status when they are null; whether a null
   * member stays in the output depends on the writer's null-serialization setting.
   */
  override fun toJson(writer: JsonWriter, value: ServiceSummary?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.run {
      beginObject()
      name("CreatedAt")
      createdAtAdapter.toJson(this, value.createdAt)
      name("ServiceArn")
      serviceArnAdapter.toJson(this, value.serviceArn)
      name("ServiceId")
      serviceIdAdapter.toJson(this, value.serviceId)
      name("ServiceName")
      serviceNameAdapter.toJson(this, value.serviceName)
      name("ServiceUrl")
      serviceUrlAdapter.toJson(this, value.serviceUrl)
      name("Status")
      value(value.status)
      name("UpdatedAt")
      updatedAtAdapter.toJson(this, value.updatedAt)
      endObject()
    }
  }

  /**
   * A JSON null yields a null summary rather than an error.
   */
  override fun fromJson(reader: JsonReader): ServiceSummary? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    var _createdAt: Timestamp? = null
    var _serviceArn: ARN? = null
    var _serviceId: ServiceId? = null
    var _serviceName: ServiceName? = null
    var _serviceUrl: Uri? = null
    var _status: String? = null
    var _updatedAt: Timestamp? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for a key not in the list; a repeated
      // key is read again and its later value replaces the earlier one.
      when (reader.selectName(options)) {
        0 -> _createdAt = createdAtAdapter.fromJson(reader)
        1 -> _serviceArn = serviceArnAdapter.fromJson(reader)
        2 -> _serviceId = serviceIdAdapter.fromJson(reader)
        3 -> _serviceName = serviceNameAdapter.fromJson(reader)
        4 -> _serviceUrl = serviceUrlAdapter.fromJson(reader)
        5 -> {
          // An explicit null Status is consumed and leaves _status null, the same as an absent
          // key.
          if (reader.peek() != JsonReader.Token.NULL) {
            _status = reader.nextString()
          } else {
            reader.skipValue()
          }
        }
        6 -> _updatedAt = updatedAtAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed, or the next selectName would land on the
          // orphaned value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing fields are gathered rather than thrown one at a time, so an object lacking both
    // CreatedAt and ServiceId reports both names. A key that is present but whose adapter returned
    // null counts as missing.
    var errorBuilder: StringBuilder? = null
    if (_createdAt == null) {
      errorBuilder =
          errorBuilder.appendNullableError("CreatedAt")
    }
    if (_serviceArn == null) {
      errorBuilder =
          errorBuilder.appendNullableError("ServiceArn")
    }
    if (_serviceId == null) {
      errorBuilder =
          errorBuilder.appendNullableError("ServiceId")
    }
    if (_serviceName == null) {
      errorBuilder =
          errorBuilder.appendNullableError("ServiceName")
    }
    if (_updatedAt == null) {
      errorBuilder =
          errorBuilder.appendNullableError("UpdatedAt")
    }
    if (errorBuilder != null) {
      // reader.path, read after endObject, tells the caller where in the document the incomplete
      // object sits.
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // These non-null assertions cannot fail, because each value was checked above; ServiceUrl and
    // Status pass through as possibly null.
    return ServiceSummary(
      createdAt = _createdAt!!,
      serviceArn = _serviceArn!!,
      serviceId = _serviceId!!,
      serviceName = _serviceName!!,
      serviceUrl = _serviceUrl,
      status = _status,
      updatedAt = _updatedAt!!
    )
  }
}
