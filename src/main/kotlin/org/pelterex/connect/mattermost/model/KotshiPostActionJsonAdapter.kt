/*
 * Converts PostAction to and from JSON, delegating the nested integration object to a
 * PostActionIntegration adapter obtained from Moshi when this adapter is built. Reading collects
 * name, integration and id in any order and skips unknown keys. After the object ends it fails
 * with one JsonDataException naming every required field, name or integration, that was missing or
 * null; id may be absent.
 */
package org.pelterex.connect.mattermost.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiPostActionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<PostAction>("KotshiJsonAdapter(PostAction)") {
  /**
   * Fetched once at construction; the "integration" argument is the field name Moshi uses when
   * reporting errors for this adapter.
   */
  private val integrationAdapter: JsonAdapter<PostActionIntegration> =
      moshi.adapter(PostActionIntegration::class.java, emptySet(), "integration")

  /**
   * selectName returns these positions, 0 name, 1 integration, 2 id, matching the when branches
   * below.
   */
  private val options = JsonReader.Options.of("name", "integration", "id")

  override fun toJson(writer: JsonWriter, value: PostAction?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("name").value(value.name)
    writer.name("integration")
    integrationAdapter.toJson(writer, value.integration)
    writer.name("id").value(value.id)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): PostAction? {
    // A JSON null for the whole action returns null instead of failing.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var name: String? = null
    var integration: PostActionIntegration? = null
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        // Whatever the integration adapter returns is kept as is; a null result is rejected by the
        // required check after the loop.
        1 -> integration = integrationAdapter.fromJson(reader)
        2 -> id = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (name == null) errorBuilder = errorBuilder.appendNullableError("name")
    if (integration == null) errorBuilder = errorBuilder.appendNullableError("integration")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // id stays null when its key is absent or holds null.
    return PostAction(name = name!!, integration = integration!!, id = id)
  }
}
