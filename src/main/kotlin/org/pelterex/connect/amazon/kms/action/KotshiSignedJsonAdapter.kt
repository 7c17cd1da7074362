/*
 * Converts a Signed result to and from a JSON object with KeyId, Signature and SigningAlgorithm,
 * using adapters from the Moshi instance for each field. All three fields are required and have no
 * defaults. For that reason fromJson needs no mask and no reflective constructor, and it builds
 * the object directly once every field is present.
 */
package org.pelterex.connect.amazon.kms.action

import se.ansman.kotshi.KotshiUtils.appendNullableError

@se.ansman.kotshi.InternalKotshiApi
class KotshiSignedJsonAdapter(moshi: com.squareup.moshi.Moshi) : se.ansman.kotshi.NamedJsonAdapter<Signed>("KotshiJsonAdapter(Signed)") {
  private val keyIdAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.amazon.core.model.KMSKeyId> = moshi.adapter(org.pelterex.connect.amazon.core.model.KMSKeyId::class.java, kotlin.collections.emptySet(), "KeyId")

  private val signatureAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.model.Base64Blob> = moshi.adapter(org.pelterex.connect.model.Base64Blob::class.java, kotlin.collections.emptySet(), "Signature")

  private val signingAlgorithmAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.amazon.kms.model.SigningAlgorithm> = moshi.adapter(org.pelterex.connect.amazon.kms.model.SigningAlgorithm::class.java, kotlin.collections.emptySet(), "SigningAlgorithm")

  private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
    "KeyId",
    "Signature",
    "SigningAlgorithm"
  )

  /**
   * A top-level JSON null returns null; any other value must be an object.
   */
  override fun fromJson(reader: com.squareup.moshi.JsonReader): Signed? {
    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var _keyId: org.pelterex.connect.amazon.core.model.KMSKeyId? = null
    var _signature: org.pelterex.connect.model.Base64Blob? = null
    var _signingAlgorithm: org.pelterex.connect.amazon.kms.model.SigningAlgorithm? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Names may come in any order; a repeated name overwrites the earlier value.
          _keyId = keyIdAdapter.fromJson(reader)
        }
        1 -> {
          _signature = signatureAdapter.fromJson(reader)
        }
        2 -> {
          _signingAlgorithm = signingAlgorithmAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown names are not consumed by selectName, so the name and its value are both
          // skipped here.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every missing or null field is added to one message before the exception is thrown, so the
    // caller sees all gaps at once.
    var tmp: StringBuilder? = null
    if (_keyId == null) {
      tmp = tmp.appendNullableError("KeyId")
    }
    if (_signature == null) {
      tmp = tmp.appendNullableError("Signature")
    }
    if (_signingAlgorithm == null) {
      tmp = tmp.appendNullableError("SigningAlgorithm")
    }
    if (tmp != null) {
      tmp.append(" (at path ").append(reader.path).append(')')
      throw com.squareup.moshi.JsonDataException(tmp.toString())
    }
    // All three values were checked above, so these non-null assertions cannot fail.
    return Signed(
        keyId = _keyId!!,
        signature = _signature!!,
        signingAlgorithm = _signingAlgorithm!!
    )
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: Signed?) {
    // A null Signed is written as JSON null rather than an empty object.
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("KeyId")
    keyIdAdapter.toJson(writer, value.keyId)
    writer.name("Signature")
    signatureAdapter.toJson(writer, value.signature)
    writer.name("SigningAlgorithm")
    signingAlgorithmAdapter.toJson(writer, value.signingAlgorithm)
    writer.endObject()
  }
}
