/*
 * Converts ImageConfiguration to and from a JSON object keyed Port, RuntimeEnvironmentSecrets,
 * RuntimeEnvironmentVariables and StartCommand. Every field is optional, so reading never raises a
 * missing-field error. Absent or null keys leave null, and {} gives an all-null instance.
 */
package org.pelterex.connect.amazon.apprunner.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiImageConfigurationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ImageConfiguration>("KotshiJsonAdapter(ImageConfiguration)") {
  /**
   * The two maps need their own adapters from moshi, built for Map<String, String>; the strings
   * are handled inline.
   */
  private val runtimeEnvironmentSecretsAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "runtimeEnvironmentSecrets")

  private val runtimeEnvironmentVariablesAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "runtimeEnvironmentVariables")

  /**
   * Index order must line up with the when in fromJson.
   */
  private val options = JsonReader.Options.of("Port", "RuntimeEnvironmentSecrets", "RuntimeEnvironmentVariables", "StartCommand")

  override fun toJson(writer: JsonWriter, value: ImageConfiguration?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // A null string goes through value(String?), which writes JSON null or, when nulls are not
    // serialised, drops the key.
    writer.name("Port").value(value.port)
    writer.name("RuntimeEnvironmentSecrets")
    runtimeEnvironmentSecretsAdapter.toJson(writer, value.runtimeEnvironmentSecrets)
    writer.name("RuntimeEnvironmentVariables")
    runtimeEnvironmentVariablesAdapter.toJson(writer, value.runtimeEnvironmentVariables)
    writer.name("StartCommand").value(value.startCommand)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ImageConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var port: String? = null
    var runtimeEnvironmentSecrets: Map<String, String>? = null
    var runtimeEnvironmentVariables: Map<String, String>? = null
    var startCommand: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // nextString also takes a JSON number as text, so a Port of 8080 or "8080" both give
        // "8080".
        0 -> port = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        1 -> runtimeEnvironmentSecrets = runtimeEnvironmentSecretsAdapter.fromJson(reader)
        2 -> runtimeEnvironmentVariables = runtimeEnvironmentVariablesAdapter.fromJson(reader)
        3 -> startCommand = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          reader.skipName()
          // Skipping both the name and its value keeps the reader in step when an unknown key
          // appears.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No check follows, since no field here is required.
    return ImageConfiguration(port = port, runtimeEnvironmentSecrets = runtimeEnvironmentSecrets, runtimeEnvironmentVariables = runtimeEnvironmentVariables, startCommand = startCommand)
  }
}
