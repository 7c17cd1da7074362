/*
 * Converts a UsernameConfigurationType to and from a JSON object holding one required boolean,
 * CaseSensitive, which is read and written directly on the reader and writer, so no Moshi instance
 * is needed. A missing key makes fromJson throw a JsonDataException that names the key and the
 * reader path.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.KotshiUtils.appendNullableError

@Suppress("unused", "RemoveCurlyBracesFromTemplate", "ReplaceNotNullAssertionWithElvisReturn", "ReplaceRangeToWithUntil", "UseExpressionBody", "UNCHECKED_CAST", "RemoveExplicitTypeArguments")
@se.ansman.kotshi.InternalKotshiApi
class KotshiUsernameConfigurationTypeJsonAdapter : se.ansman.kotshi.NamedJsonAdapter<UsernameConfigurationType>("KotshiJsonAdapter(UsernameConfigurationType)") {
  private val options: JsonReader.Options = JsonReader.Options.of("CaseSensitive")

  override fun toJson(writer: JsonWriter, value: UsernameConfigurationType?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("CaseSensitive")
    writer.value(value.caseSensitive)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): UsernameConfigurationType? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // false is only a placeholder: set0 records whether a real value was read, and the result is
    // built only when it was.
    var caseSensitive: Boolean = false
    var set0: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // On an explicit null, continue skips the set0 assignment, so a null CaseSensitive is
          // reported the same way as a missing one.
          caseSensitive = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            continue
          } else {
            reader.nextBoolean()
          }
          set0 = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _errorBuilder: StringBuilder? = null
    // A repeated key simply overwrites the earlier value; the error is raised only when no
    // non-null value was read at all.
    if (!set0) {
      _errorBuilder = _errorBuilder.appendNullableError("CaseSensitive")
    }
    if (_errorBuilder != null) {
      _errorBuilder.append(" (at path ${reader.path})")
      throw JsonDataException(_errorBuilder.toString())
    }
    return UsernameConfigurationType(
      caseSensitive = caseSensitive
    )
  }
}
