/*
 * Converts PageOfListedUsers to and from a JSON object with PaginationToken and Users, and hands
 * each user to the ListedUser adapter resolved from Moshi. On read Users is required, while
 * PaginationToken is optional and may stay null.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiPageOfListedUsersJsonAdapter(moshi: Moshi) : NamedJsonAdapter<PageOfListedUsers>("KotshiJsonAdapter(PageOfListedUsers)") {
  private val usersAdapter: JsonAdapter<List<ListedUser>> = moshi.adapter(Types.newParameterizedType(List::class.java, ListedUser::class.java), emptySet(), "Users")

  private val options: JsonReader.Options = JsonReader.Options.of(
      "PaginationToken",
      "Users")

  override fun toJson(writer: JsonWriter, value: PageOfListedUsers?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // The token is written as a string value, and a null token comes out as JSON null.
    writer.name("PaginationToken").value(value.paginationToken)
    writer.name("Users")
    usersAdapter.toJson(writer, value.users)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): PageOfListedUsers? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<PageOfListedUsers>()
    }

    var paginationToken: String? = null
    var users: List<ListedUser>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null token is skipped and leaves paginationToken null, exactly as an absent key
          // does.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            paginationToken = reader.nextString()
          }
        }
        1 -> {
          users = usersAdapter.fromJson(reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _exception: JsonDataException? = null
    var _errorBuilder: StringBuilder? = null
    // A missing or null Users array fails with a JsonDataException that names the field and the
    // reader path. An empty array passes.
    if (users == null) {
      _errorBuilder = _errorBuilder.appendNullableError("Users")
    }
    if (_errorBuilder != null) {
      _errorBuilder.append(" (at path ").append(reader.path).append(')')
      _exception = JsonDataException(_errorBuilder.toString())
      throw _exception
    }
    // users is non-null here, because the check above throws otherwise.
    return PageOfListedUsers(
        paginationToken = paginationToken,
        users = users!!)
  }
}
