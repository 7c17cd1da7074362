/*
 * Maps CreatedUserPoolClient to and from a JSON object holding one required "UserPoolClient" key,
 * with that value read and written by the Moshi adapter for UserPoolClient. toJson writes JSON
 * null for a null value and otherwise writes the single named field. fromJson returns null for a
 * JSON null, ignores keys it does not know, and rejects an object without a non-null
 * UserPoolClient.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.UserPoolClient
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiCreatedUserPoolClientJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreatedUserPoolClient>("KotshiJsonAdapter(CreatedUserPoolClient)") {
  private val userPoolClientAdapter: JsonAdapter<UserPoolClient> = moshi.adapter(UserPoolClient::class.java, emptySet(), "UserPoolClient")

  /**
   * Index 0 of this list is the only branch that fromJson assigns.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("UserPoolClient")

  override fun toJson(writer: JsonWriter, value: CreatedUserPoolClient?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("UserPoolClient")
    userPoolClientAdapter.toJson(writer, value.userPoolClient)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CreatedUserPoolClient? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CreatedUserPoolClient>()
    }
    var _userPoolClient: UserPoolClient? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If the key appears twice, the last value read is kept.
        0 -> _userPoolClient = userPoolClientAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var error: StringBuilder? = null
    // Both an absent key and one whose adapter returned null land here.
    if (_userPoolClient == null) {
      error = error.appendNullableError("UserPoolClient")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(")")
      // The message carries the reader path so that a nested failure can be located in the input.
      throw JsonDataException(error.toString())
    }
    return CreatedUserPoolClient(
        userPoolClient = _userPoolClient as UserPoolClient
    )
  }
}
