/*
 * Converts a CreatedUserPool to and from a JSON object whose only member is "UserPool", and hands
 * that member's value to Moshi's UserPoolType adapter in both directions. Reading accepts a bare
 * JSON null and ignores unknown members. It throws JsonDataException when "UserPool" is absent or
 * null.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.UserPoolType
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
public class KotshiCreatedUserPoolJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreatedUserPool>("KotshiJsonAdapter(CreatedUserPool)") {
  /**
   * Resolved once from the supplied Moshi when the adapter is built; the "UserPool" argument is
   * the field name Moshi puts in its lookup error messages.
   */
  private val userPoolAdapter: JsonAdapter<UserPoolType> = moshi.adapter<UserPoolType>(UserPoolType::class.java, emptySet(), "UserPool")

  /**
   * selectName returns index 0 of this table for "UserPool" and -1 for any other member name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("UserPool")

  override fun toJson(writer: JsonWriter, value: CreatedUserPool?) {
    if (value == null) {
        writer.nullValue()
        return
    }
    writer.apply {
      beginObject()
      name("UserPool")
      userPoolAdapter.toJson(this, value.userPool)
      endObject()
    }
  }

  override fun fromJson(reader: JsonReader): CreatedUserPool? {
    var _userPool: UserPoolType? = null

    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CreatedUserPool>()
    }

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If "UserPool" appears more than once, each read overwrites the last, so the final one
          // wins. A null result leaves the variable null, and the check below then rejects it.
          _userPool = userPoolAdapter.fromJson(reader)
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
    if (_userPool == null) {
      error = error.appendNullableError("UserPool")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }
    // The cast cannot fail, because a null value has already thrown above.
    return CreatedUserPool(
          userPool = _userPool as UserPoolType
        )
  }
}
