/*
 * Converts CreateResourceServer to and from a JSON object with the keys UserPoolId, Name,
 * Identifier and Scopes, using the UserPoolId and Scopes-list adapters that Moshi supplies at
 * construction. Writing emits all four keys in a fixed order. Reading matches keys against the
 * options table, skips unknown keys and null Name or Identifier values, and then rejects the
 * object if a required field is missing. Scopes is passed to the constructor only when its key
 * appeared, so otherwise the constructor's default applies.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiCreateResourceServerJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreateResourceServer>("KotshiJsonAdapter(CreateResourceServer)") {

  private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java, emptySet(), "UserPoolId")
  private val scopesAdapter: JsonAdapter<List<Scope>> = moshi.adapter(Types.newParameterizedType(List::class.java, Scope::class.java), emptySet(), "Scopes")

  /**
   * The indexes 0 to 3 that selectName returns follow this order, so the when branches in fromJson
   * depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId", "Name", "Identifier", "Scopes")

  override fun toJson(writer: JsonWriter, value: CreateResourceServer?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("UserPoolId")
    userPoolIdAdapter.toJson(writer, value.userPoolId)
    writer.name("Name")
    writer.value(value.name)
    writer.name("Identifier")
    writer.value(value.identifier)
    writer.name("Scopes")
    scopesAdapter.toJson(writer, value.scopes)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CreateResourceServer? {
    // A JSON null yields a null result instead of an object.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<CreateResourceServer>()

    // Bit 3 is cleared once "Scopes" has been read
    var mask = -1
    var userPoolId: UserPoolId? = null
    var name: String? = null
    var identifier: String? = null
    var scopes: List<Scope>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userPoolId = userPoolIdAdapter.fromJson(reader)
        // An explicit null Name is skipped, so it stays null and fails the required-field check
        // below.
        1 -> if (reader.peek() == JsonReader.Token.NULL) { reader.skipValue() } else { name = reader.nextString() }
        2 -> if (reader.peek() == JsonReader.Token.NULL) { reader.skipValue() } else { identifier = reader.nextString() }
        3 -> {
          scopes = scopesAdapter.fromJson(reader)
          // Clearing bit 3 turns -1 into -9, the exact value the final return tests for before
          // passing scopes through.
          mask = mask and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Errors for every missing field are collected before throwing, so a message can name both
    // Name and Identifier at once.
    var errorBuilder: StringBuilder? = null
    if (userPoolId == null) {
      errorBuilder = errorBuilder.appendNullableError("UserPoolId")
    }
    if (name == null) {
      errorBuilder = errorBuilder.appendNullableError("Name")
    }
    if (identifier == null) {
      errorBuilder = errorBuilder.appendNullableError("Identifier")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ${reader.path})")
      throw JsonDataException(errorBuilder.toString())
    }

    // If the Scopes key was read, even as null, scopes is passed explicitly; if it was absent, the
    // three-argument constructor is called.
    return if (mask == -9) {
      CreateResourceServer(
        userPoolId = userPoolId!!,
        name = name!!,
        identifier = identifier!!,
        scopes = scopes
      )
    } else {
      CreateResourceServer(
        userPoolId = userPoolId!!,
        name = name!!,
        identifier = identifier!!
      )
    }
  }
}
