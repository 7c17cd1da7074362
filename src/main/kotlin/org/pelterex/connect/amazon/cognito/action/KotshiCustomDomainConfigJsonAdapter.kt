/*
 * Converts a CustomDomainConfig to and from a JSON object that holds one "CertificateArn" member,
 * whose value Moshi's ARN adapter reads and writes. A top-level JSON null reads back as null, and
 * unknown members are skipped. A missing or null certificate ARN stops the read with a
 * JsonDataException.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress(
  "DEPRECATION",
  "UNCHECKED_CAST",
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier",
  "PrivatePropertyName"
)
public class KotshiCustomDomainConfigJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CustomDomainConfig>("KotshiJsonAdapter(CustomDomainConfig)") {
  private val certificateArnAdapter: JsonAdapter<ARN> = moshi.adapter<ARN>(ARN::class.java, emptySet(), "CertificateArn")

  /**
   * selectName maps "CertificateArn" to 0 and every other name to -1, which sends that name to the
   * skip branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("CertificateArn")

  override fun toJson(writer: JsonWriter, value: CustomDomainConfig?) {
    if (value == null) {
        writer.nullValue()
        return
    }
    writer.apply {
      beginObject()
      name("CertificateArn")
      certificateArnAdapter.toJson(this, value.certificateArn)
      endObject()
    }
  }

  override fun fromJson(reader: JsonReader): CustomDomainConfig? {
    var _certificateArn: ARN? = null

    if (reader.peek() == JsonReader.Token.NULL) {
      // nextNull consumes the null token, so the reader moves past this value and the caller gets
      // null instead of an object.
      return reader.nextNull<CustomDomainConfig>()
    }

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _certificateArn = certificateArnAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var error: StringBuilder? = null
    if (_certificateArn == null) {
      error = error.appendNullableError("CertificateArn")
    }
    // Example: input {} never sets the ARN, so the message names CertificateArn and ends with "
    // (at path …)", taken from the reader after the object has been closed.
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }
    // The null check above has already thrown for a missing ARN, so this cast always succeeds.
    return CustomDomainConfig(
          certificateArn = _certificateArn as ARN
        )
  }
}
