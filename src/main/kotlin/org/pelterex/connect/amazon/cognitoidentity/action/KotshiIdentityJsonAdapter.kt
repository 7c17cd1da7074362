/*
 * Converts Identity to and from a JSON object holding the single key IdentityId, whose value goes
 * through the IdentityId adapter from Moshi. Reading skips every other key and throws
 * JsonDataException, with the reader path, when IdentityId is absent.
 */
package org.pelterex.connect.amazon.cognitoidentity.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognitoidentity.model.IdentityId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [Identity].
 */
@InternalKotshiApi
class KotshiIdentityJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Identity>("KotshiJsonAdapter(Identity)") {
  private val identityIdAdapter: JsonAdapter<IdentityId> = moshi.adapter(IdentityId::class.java, emptySet(), "IdentityId")
  private val options: JsonReader.Options = JsonReader.Options.of(
    "IdentityId"
  )

  override fun toJson(writer: JsonWriter, value_: Identity?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("IdentityId")
    identityIdAdapter.toJson(writer, value_.identityId)
    writer.endObject()
  }

  /**
   * A JSON null in place of the object yields a null Identity rather than an error; only an object
   * lacking IdentityId is rejected.
   */
  override fun fromJson(reader: JsonReader): Identity? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Identity>()
    }
    var identityId_: IdentityId? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          identityId_ = identityIdAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    var errorBuilder: StringBuilder? = null
    if (identityId_ == null) {
      errorBuilder = errorBuilder.appendNullableError("IdentityId")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }

    // The assertion cannot fail, because a null IdentityId threw above.
    return Identity(identityId_!!)
  }
}
