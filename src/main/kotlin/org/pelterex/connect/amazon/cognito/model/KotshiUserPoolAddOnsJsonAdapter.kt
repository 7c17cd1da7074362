/*
 * Converts a UserPoolAddOns to and from a JSON object whose single key, AdvancedSecurityMode, is
 * required and goes through a Moshi adapter for that type. Unknown keys are skipped, and a JSON
 * null for the whole value gives a null result.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.KotshiUtils.appendNullableError

@Suppress("unused", "RemoveCurlyBracesFromTemplate", "ReplaceNotNullAssertionWithElvisReturn", "ReplaceRangeToWithUntil", "UseExpressionBody", "UNCHECKED_CAST", "RemoveExplicitTypeArguments")
@se.ansman.kotshi.InternalKotshiApi
class KotshiUserPoolAddOnsJsonAdapter(moshi: com.squareup.moshi.Moshi) : se.ansman.kotshi.NamedJsonAdapter<UserPoolAddOns>("KotshiJsonAdapter(UserPoolAddOns)") {
  private val advancedSecurityModeAdapter: com.squareup.moshi.JsonAdapter<AdvancedSecurityMode> = moshi.adapter(AdvancedSecurityMode::class.java, emptySet<Annotation>(), "AdvancedSecurityMode")

  private val options: JsonReader.Options = JsonReader.Options.of("AdvancedSecurityMode")

  override fun toJson(writer: JsonWriter, value: UserPoolAddOns?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("AdvancedSecurityMode")
    advancedSecurityModeAdapter.toJson(writer, value.advancedSecurityMode)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): UserPoolAddOns? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    var advancedSecurityMode: AdvancedSecurityMode? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> advancedSecurityMode = advancedSecurityModeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The builder stays null unless a check fails, so the throw below runs only when the key was
    // missing or null.
    var _errorBuilder: StringBuilder? = null
    // A missing key, an explicit null, or any value the adapter turns into null all leave the
    // variable null and end in the same JsonDataException naming AdvancedSecurityMode.
    if (advancedSecurityMode == null) {
      _errorBuilder = _errorBuilder.appendNullableError("AdvancedSecurityMode")
    }
    if (_errorBuilder != null) {
      _errorBuilder.append(" (at path ${reader.path})")
      throw JsonDataException(_errorBuilder.toString())
    }
    return UserPoolAddOns(
      advancedSecurityMode = advancedSecurityMode!!
    )
  }
}
