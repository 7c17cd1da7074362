/*
 * Writes and reads the Failed variant as an object carrying an error_code and the fixed "type"
 * label "bash_code_execution_tool_result_error". Parsing delegates error_code to the ErrorCode
 * adapter from moshi and drops the "type" value and any unknown keys. It throws when error_code
 * ends up null.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.ErrorCode
import se.ansman.kotshi.KotshiUtils.appendNullableError

@se.ansman.kotshi.InternalKotshiApi
public class KotshiBashCodeExecutionContent_FailedJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : se.ansman.kotshi.NamedJsonAdapter<BashCodeExecutionContent.Failed>(
    "KotshiJsonAdapter(BashCodeExecutionContent.Failed)"
) {
  private val options: com.squareup.moshi.JsonReader.Options

  private val error_codeAdapter: com.squareup.moshi.JsonAdapter<ErrorCode>

  init {
    this.options = com.squareup.moshi.JsonReader.Options.of("error_code","type")
    this.error_codeAdapter = moshi.adapter(ErrorCode::class.java, emptySet(), "error_code")
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: BashCodeExecutionContent.Failed?) {
    if(value == null) {
        writer.nullValue()
        return
    }
    writer.beginObject()
    .name("type")
    .value("bash_code_execution_tool_result_error")
    .name("error_code")
    .let { error_codeAdapter.toJson(it, value.error_code) }
    writer.endObject()
  }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): BashCodeExecutionContent.Failed? {

    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
        return reader.nextNull<BashCodeExecutionContent.Failed>()
    }

    var error_code: ErrorCode? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 ->
              error_code = error_codeAdapter.fromJson(reader)
          1 -> {
            // Read only to move the reader past it; the label is not kept.
            reader.nextString()

          }
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    var _missingError: StringBuilder? = null
    // Covers both a missing key and a value that the ErrorCode adapter returned as null.
    if (error_code == null) {
      _missingError = _missingError.appendNullableError("error_code")
    }
    if (_missingError != null) {
      // The reader's current path is appended so the message locates the object that lacked the
      // field.
      _missingError.append(" (at path ${reader.path})")
      throw com.squareup.moshi.JsonDataException(_missingError.toString())
    }
    // Nothing else reaches this point with a null error_code, because the check above throws
    // first.
    return BashCodeExecutionContent.Failed(
        error_code = error_code!!
    )
  }
}
