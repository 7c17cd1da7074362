/*
 * Converts CodeRepository to and from JSON with capitalised keys. SourceCodeVersion and
 * CodeConfiguration are handed to the adapters Moshi returns for them. Reading accepts keys in any
 * order and ignores unknown ones. Once the object is closed, it requires both RepositoryUrl and
 * SourceCodeVersion.
 */
package org.pelterex.connect.amazon.apprunner.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiCodeRepositoryJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CodeRepository>("KotshiJsonAdapter(CodeRepository)") {
  /**
   * Nested types come from moshi, which supplies the App Runner factory's adapters when that
   * factory is registered.
   */
  private val sourceCodeVersionAdapter: JsonAdapter<SourceCodeVersion> = moshi.adapter(SourceCodeVersion::class.java, emptySet(), "sourceCodeVersion")

  private val codeConfigurationAdapter: JsonAdapter<CodeConfiguration> = moshi.adapter(CodeConfiguration::class.java, emptySet(), "codeConfiguration")

  /**
   * This order fixes the selectName indexes used in fromJson.
   */
  private val options = JsonReader.Options.of("RepositoryUrl", "SourceCodeVersion", "CodeConfiguration", "SourceDirectory")

  override fun toJson(writer: JsonWriter, value: CodeRepository?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("RepositoryUrl").value(value.repositoryUrl)
    writer.name("SourceCodeVersion")
    // The version is non-null in the class, so its adapter is always handed a real value here.
    sourceCodeVersionAdapter.toJson(writer, value.sourceCodeVersion)
    writer.name("CodeConfiguration")
    codeConfigurationAdapter.toJson(writer, value.codeConfiguration)
    writer.name("SourceDirectory").value(value.sourceDirectory)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CodeRepository? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var repositoryUrl: String? = null
    var sourceCodeVersion: SourceCodeVersion? = null
    var codeConfiguration: CodeConfiguration? = null
    var sourceDirectory: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null counts as absent, so it ends in the required-field error below.
        0 -> repositoryUrl = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        1 -> sourceCodeVersion = sourceCodeVersionAdapter.fromJson(reader)
        2 -> codeConfiguration = codeConfigurationAdapter.fromJson(reader)
        3 -> sourceDirectory = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (repositoryUrl == null) errorBuilder = errorBuilder.appendNullableError("RepositoryUrl")
    // Both checks run before anything is thrown, so when both keys are absent one exception names
    // RepositoryUrl and SourceCodeVersion together.
    if (sourceCodeVersion == null) errorBuilder = errorBuilder.appendNullableError("SourceCodeVersion")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Neither !! can throw after the check; the optional pair stays null when its key was absent
    // or null.
    return CodeRepository(repositoryUrl = repositoryUrl!!, sourceCodeVersion = sourceCodeVersion!!, codeConfiguration = codeConfiguration, sourceDirectory = sourceDirectory)
  }
}
