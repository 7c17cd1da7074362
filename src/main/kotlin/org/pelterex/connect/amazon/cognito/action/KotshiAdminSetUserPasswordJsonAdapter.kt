/*
 * Converts AdminSetUserPassword to and from a JSON object with the keys Username, UserPoolId,
 * Permanent and Password, using Moshi. Username, UserPoolId and Password go through delegate
 * adapters taken from the Moshi instance, and Permanent is written and read as a plain boolean.
 * Reading collects every field first, then checks that all four were found before it builds the
 * object.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import org.pelterex.connect.amazon.core.model.Password
import org.pelterex.connect.amazon.core.model.Username
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiAdminSetUserPasswordJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<AdminSetUserPassword>("KotshiJsonAdapter(AdminSetUserPassword)") {
  /**
   * Delegates are resolved once, when this adapter is constructed, and every toJson and fromJson
   * call reuses them.
   */
  private val usernameAdapter: JsonAdapter<Username> = moshi.adapter(Username::class.java, emptySet(), "Username"
      )

  private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java, emptySet(),
      "UserPoolId")

  private val passwordAdapter: JsonAdapter<Password> = moshi.adapter(Password::class.java, emptySet(), "Password"
      )

  /**
   * selectName returns indexes in this order, so the keys must stay in step with branches 0 to 3
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Username", "UserPoolId",
      "Permanent", "Password")

  override fun toJson(writer: JsonWriter, value: AdminSetUserPassword?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Username")
    this.usernameAdapter.toJson(writer, value.username)
    writer.name("UserPoolId")
    this.userPoolIdAdapter.toJson(writer, value.userPoolId)
    writer.name("Permanent").value(value.permanent)
    writer.name("Password")
    this.passwordAdapter.toJson(writer, value.password)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): AdminSetUserPassword? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<AdminSetUserPassword>()
    }

    var username: Username? = null
    var userPoolId: UserPoolId? = null
    var permanent: Boolean? = null
    // Permanent needs its own flag because it is read directly. A JSON null for it is skipped and
    // leaves the flag false, so it is reported as missing, just like an absent key.
    var permanent_set = false
    var password: Password? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          username = this.usernameAdapter.fromJson(reader)
        }
        1 -> {
          userPoolId = this.userPoolIdAdapter.fromJson(reader)
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            permanent = reader.nextBoolean()
            permanent_set = true
          }
        }
        3 -> {
          password = this.passwordAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing fields are gathered into one message instead of failing on the first. For an object
    // that lacks Username and Password, a single JsonDataException names both and ends with the
    // reader path.
    var error: StringBuilder? = null
    if (username == null) {
      error = error.appendNullableError("Username")
    }
    if (userPoolId == null) {
      error = error.appendNullableError("UserPoolId")
    }
    if (!permanent_set) {
      error = error.appendNullableError("Permanent")
    }
    if (password == null) {
      error = error.appendNullableError("Password")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }
    // Each cast holds because the checks above throw when any field is null, and permanent is
    // non-null whenever permanent_set is true.
    return AdminSetUserPassword(
      userPoolId = userPoolId as UserPoolId,
      username = username as Username,
      password = password as Password,
      permanent = permanent!!
    )
  }
}
