/*
 * Converts DeleteUserPool to and from a JSON object holding the single key UserPoolId, whose value
 * goes through the UserPoolId adapter from Moshi. A null value maps to JSON null on write and a
 * JSON null maps back to null on read. Other keys are skipped when reading, and a missing or null
 * UserPoolId makes fromJson throw JsonDataException naming the key and the reader path.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@Suppress("DEPRECATION", "RedundantExplicitType", "LocalVariableName")
@InternalKotshiApi
internal class KotshiDeleteUserPoolJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteUserPool>("KotshiJsonAdapter(DeleteUserPool)") {
  private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter<UserPoolId>(UserPoolId::class.java, kotlin.collections.emptySet(), "UserPoolId")

  private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId")

  override fun toJson(writer: JsonWriter, value: DeleteUserPool?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("UserPoolId")
    userPoolIdAdapter.toJson(writer, value.userPoolId)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DeleteUserPool? {
    // A top-level JSON null is consumed and returned as a null result rather than reported as a
    // missing field.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var _result: DeleteUserPool? = null
    var userPoolId: UserPoolId? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Only index 0 exists, so every other key falls to -1 and is skipped along with its value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> userPoolId = userPoolIdAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    var _errorBuilder: StringBuilder? = null
    if (userPoolId == null) {
      _errorBuilder = _errorBuilder.appendNullableError("UserPoolId")
    }
    if (_errorBuilder != null) {
      // This runs after endObject, so the path gives the position of the whole object rather than
      // of one field.
      _errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errorBuilder.toString())
    }

    _result = DeleteUserPool(
      userPoolId = userPoolId!!
    )
    return _result
  }
}
