/*
 * Reads and writes CreatedResourceServer as a JSON object with one required "ResourceServer" key,
 * whose value is delegated to the Moshi adapter for ResourceServer. Unknown keys are skipped on
 * input. An object that lacks the key, or whose value the nested adapter reads as null, fails with
 * a JsonDataException that names the field and the reader path.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiCreatedResourceServerJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreatedResourceServer>("KotshiJsonAdapter(CreatedResourceServer)") {
  private val resourceServerAdapter: JsonAdapter<ResourceServer> = moshi.adapter(ResourceServer::class.java, emptySet(), "ResourceServer")

  private val options: JsonReader.Options = JsonReader.Options.of("ResourceServer")

  override fun toJson(writer: JsonWriter, value: CreatedResourceServer?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("ResourceServer")
    resourceServerAdapter.toJson(writer, value.resourceServer)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CreatedResourceServer? {
    // A JSON null returns null; only a non-null object must carry the field.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CreatedResourceServer>()
    }
    var _resourceServer: ResourceServer? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> _resourceServer = resourceServerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var error: StringBuilder? = null
    // For example, {} or {"Other":1} reaches this branch and throws.
    if (_resourceServer == null) {
      error = error.appendNullableError("ResourceServer")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(")")
      throw JsonDataException(error.toString())
    }
    // The cast cannot fail because the null case threw above.
    return CreatedResourceServer(
        resourceServer = _resourceServer as ResourceServer
    )
  }
}
