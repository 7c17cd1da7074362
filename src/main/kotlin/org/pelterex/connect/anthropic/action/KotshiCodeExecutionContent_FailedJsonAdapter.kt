/*
 * Converts a failed code execution result between JSON and Failed, whose only field is an
 * ErrorCode that Moshi's adapter for that type reads and writes. toJson writes the fixed
 * code_execution_tool_result_error label first. fromJson ignores the incoming label and any
 * unknown names, and rejects an object whose error_code is missing or decodes to null.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.anthropic.ErrorCode
import org.pelterex.connect.anthropic.action.CodeExecutionContent.Failed
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiCodeExecutionContent_FailedJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Failed>("KotshiJsonAdapter(CodeExecutionContent.Failed)") {
  private val error_codeAdapter: JsonAdapter<ErrorCode> = moshi.adapter<ErrorCode>(ErrorCode::class.java, emptySet(),
      "error_code")

  /**
   * selectName returns 0 for error_code and 1 for type, which matches the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("error_code", "type")

  override fun toJson(writer: JsonWriter, value: Failed?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value("code_execution_tool_result_error")
    writer.name("error_code")
    error_codeAdapter.toJson(writer, value.error_code)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Failed? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    var error_code: ErrorCode? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> error_code = error_codeAdapter.fromJson(reader)
        // The incoming label is consumed but never compared, while the label that toJson writes is
        // always the fixed one.
        1 -> reader.nextString() // type
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // The JsonDataException message names error_code and gives the reader's path, so a malformed
    // item inside a larger document can be located.
    var errorBuilder: StringBuilder? = null
    if (error_code == null) {
      errorBuilder = errorBuilder.appendNullableError("error_code")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ")
      errorBuilder.append(reader.getPath())
      errorBuilder.append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return Failed(
        error_code = error_code!!
    )
  }
}
