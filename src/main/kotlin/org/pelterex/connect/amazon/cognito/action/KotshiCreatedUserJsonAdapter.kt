/*
 * Serializes CreatedUser as a JSON object with a single required "User" key and delegates that
 * value to the Moshi adapter for User. fromJson skips unrecognised keys and throws a
 * JsonDataException with the reader path when no non-null User was read. A JSON null on either
 * side maps to a null value.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.User
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiCreatedUserJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreatedUser>("KotshiJsonAdapter(CreatedUser)") {
  private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(), "User")

  private val options: JsonReader.Options = JsonReader.Options.of("User")

  override fun toJson(writer: JsonWriter, value: CreatedUser?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("User")
    userAdapter.toJson(writer, value.user)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CreatedUser? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CreatedUser>()
    }
    // Starts as null so that an absent key can be detected after the loop.
    var _user: User? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so {"User":a,"User":b} yields b.
        0 -> _user = userAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var error: StringBuilder? = null
    if (_user == null) {
      error = error.appendNullableError("User")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(")")
      throw JsonDataException(error.toString())
    }
    // The cast is guaranteed by the throw above.
    return CreatedUser(
        user = _user as User
    )
  }
}
