/*
 * Converts GetJwks requests to and from a JSON object holding only UserPoolId, delegating that
 * value to an adapter from Moshi and requiring it when reading.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiGetJwksJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetJwks>("KotshiJsonAdapter(GetJwks)") {
  private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java, emptySet<Annotation>(), "UserPoolId")

  private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId")

  override fun toJson(writer: JsonWriter, value: GetJwks?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("UserPoolId")
    userPoolIdAdapter.toJson(writer, value.userPoolId)
    writer.endObject()
  }

  @Suppress("DuplicatedCode", "LongMethod", "NestedBlockDepth")
  override fun fromJson(reader: JsonReader): GetJwks? {
    var userPoolId: UserPoolId? = null
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GetJwks>()
    }
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown names are skipped with their values, so extra fields in the input are ignored; a
      // repeated UserPoolId keeps the last one read.
      when (reader.selectName(options)) {
        0 -> {
          // UserPoolId
          userPoolId = userPoolIdAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // UserPoolId is required: an absent name or a null from its adapter produces a
    // JsonDataException whose message ends with the reader's path.
    if (userPoolId == null) {
      errorBuilder = errorBuilder.appendNullableError("UserPoolId")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    var result: GetJwks
    // The cast always succeeds here because the null case already threw above.
    result = GetJwks(
        userPoolId = userPoolId as UserPoolId
    )
    val _result = result
    return _result
  }
}
