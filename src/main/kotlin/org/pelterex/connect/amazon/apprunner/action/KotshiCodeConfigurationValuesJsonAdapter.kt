/*
 * Converts CodeConfigurationValues to and from a JSON object whose keys are the property names
 * capitalised, such as Runtime and StartCommand. Strings are written and read inline, while the
 * two string maps go through a Moshi map adapter. Reading takes fields in any order and skips
 * unknown keys. Only after the object closes does it check that Runtime was present and non-null.
 */
package org.pelterex.connect.amazon.apprunner.action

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
class KotshiCodeConfigurationValuesJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CodeConfigurationValues>("KotshiJsonAdapter(CodeConfigurationValues)") {
  /**
   * Both maps use the same Map<String, String> type but are looked up separately, so each lookup
   * carries its own field name for Moshi's errors.
   */
  private val runtimeEnvironmentSecretsAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "runtimeEnvironmentSecrets")

  private val runtimeEnvironmentVariablesAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "runtimeEnvironmentVariables")

  /**
   * Index i here is case i in fromJson, so new keys go at the end or the cases must be renumbered.
   */
  private val options = JsonReader.Options.of("Runtime", "BuildCommand", "Port", "RuntimeEnvironmentSecrets", "RuntimeEnvironmentVariables", "StartCommand")

  override fun toJson(writer: JsonWriter, value: CodeConfigurationValues?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Runtime").value(value.runtime)
    // Under the writer's default of not serialising nulls, a null value drops its key too, so
    // absent optionals leave no key in the output.
    writer.name("BuildCommand").value(value.buildCommand)
    writer.name("Port").value(value.port)
    writer.name("RuntimeEnvironmentSecrets")
    runtimeEnvironmentSecretsAdapter.toJson(writer, value.runtimeEnvironmentSecrets)
    writer.name("RuntimeEnvironmentVariables")
    runtimeEnvironmentVariablesAdapter.toJson(writer, value.runtimeEnvironmentVariables)
    writer.name("StartCommand").value(value.startCommand)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CodeConfigurationValues? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var runtime: String? = null
    var buildCommand: String? = null
    var port: String? = null
    var runtimeEnvironmentSecrets: Map<String, String>? = null
    var runtimeEnvironmentVariables: Map<String, String>? = null
    var startCommand: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null counts as missing, so "Runtime": null fails the check below just as an
        // absent key does.
        0 -> runtime = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        1 -> buildCommand = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        2 -> port = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        3 -> runtimeEnvironmentSecrets = runtimeEnvironmentSecretsAdapter.fromJson(reader)
        4 -> runtimeEnvironmentVariables = runtimeEnvironmentVariablesAdapter.fromJson(reader)
        5 -> startCommand = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Missing required keys are gathered into one message that ends with the reader's path; for
    // example, an object with only Port throws an error naming Runtime.
    if (runtime == null) errorBuilder = errorBuilder.appendNullableError("Runtime")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The !! cannot throw, because the check above rules out a null runtime.
    return CodeConfigurationValues(runtime = runtime!!, buildCommand = buildCommand, port = port, runtimeEnvironmentSecrets = runtimeEnvironmentSecrets, runtimeEnvironmentVariables = runtimeEnvironmentVariables, startCommand = startCommand)
  }
}
