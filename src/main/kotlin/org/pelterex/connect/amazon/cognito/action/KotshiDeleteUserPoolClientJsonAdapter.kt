/*
 * Converts a DeleteUserPoolClient to and from a JSON object with "UserPoolId" and "ClientId"
 * members, each passed through its own Moshi adapter. Writing emits the two members in a fixed
 * order. Reading matches members by name, so either order is accepted, and unknown members are
 * skipped. Both identifiers are required: if either is absent or null after the object closes, a
 * JsonDataException lists the missing names and the reader's path.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.UserPoolId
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
public class KotshiDeleteUserPoolClientJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteUserPoolClient>("KotshiJsonAdapter(DeleteUserPoolClient)") {
  /**
   * Both identifier adapters are looked up once at construction and reused for every read and
   * write.
   */
  private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter<UserPoolId>(UserPoolId::class.java, emptySet(), "UserPoolId")

  private val clientIdAdapter: JsonAdapter<ClientId> = moshi.adapter<ClientId>(ClientId::class.java, emptySet(), "ClientId")

  /**
   * selectName returns 0 for "UserPoolId" and 1 for "ClientId", matching the branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId", "ClientId")

  override fun toJson(writer: JsonWriter, value: DeleteUserPoolClient?) {
    if (value == null) {
        writer.nullValue()
        return
    }
    writer.apply {
      beginObject()
      name("UserPoolId")
      userPoolIdAdapter.toJson(this, value.userPoolId)
      name("ClientId")
      // UserPoolId is always written before ClientId, but fromJson does not rely on that order.
      clientIdAdapter.toJson(this, value.clientId)
      endObject()
    }
  }

  override fun fromJson(reader: JsonReader): DeleteUserPoolClient? {
    var _userPoolId: UserPoolId? = null
    var _clientId: ClientId? = null

    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<DeleteUserPoolClient>()
    }

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _userPoolId = userPoolIdAdapter.fromJson(reader)
        }
        1 -> {
          // Whatever ClientId's adapter returns is stored as is; a null result is caught by the
          // required-field check after the loop.
          _clientId = clientIdAdapter.fromJson(reader)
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
    if (_userPoolId == null) {
      error = error.appendNullableError("UserPoolId")
    }
    // Example: {"UserPoolId": …} with no ClientId skips the first append and adds only ClientId,
    // so the thrown message names ClientId alone, followed by the path.
    if (_clientId == null) {
      error = error.appendNullableError("ClientId")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }
    // Both casts hold, because any null value would have thrown in the block above.
    return DeleteUserPoolClient(
          userPoolId = _userPoolId as UserPoolId,
          clientId = _clientId as ClientId
        )
  }
}
