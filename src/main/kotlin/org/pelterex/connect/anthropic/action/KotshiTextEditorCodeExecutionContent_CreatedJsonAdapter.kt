/*
 * Converts TextEditorCodeExecutionContent.Created to and from a JSON object with a required
 * is_file_update boolean and a constant type tag. No other adapters are needed, so the class takes
 * no Moshi instance. There are no defaults, so the object is always built directly.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiTextEditorCodeExecutionContent_CreatedJsonAdapter : NamedJsonAdapter<TextEditorCodeExecutionContent.Created>("KotshiJsonAdapter(TextEditorCodeExecutionContent.Created)") {

  private val options: JsonReader.Options = JsonReader.Options.of("is_file_update", "type")

  override fun toJson(writer: JsonWriter, value: TextEditorCodeExecutionContent.Created?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    // Writing the label here is what lets the dispatching adapter recognize this subtype on the
    // way back in.
    writer.value("text_editor_code_execution_create_result")
    writer.name("is_file_update")
    writer.value(value.is_file_update)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): TextEditorCodeExecutionContent.Created? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<TextEditorCodeExecutionContent.Created>()
    }
    // The IsSet flag is needed because false is both the initial value and a legal value.
    var is_file_update: Boolean = false
    var is_file_updateIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is skipped, leaving the flag false, so it is reported as missing.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            is_file_update = reader.nextBoolean()
            is_file_updateIsSet = true
          }
        }
        // Consumed only to move past it; the label was already matched by the dispatching adapter.
        1 -> reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (!is_file_updateIsSet) {
      errorBuilder = errorBuilder.appendNullableError("is_file_update")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Reaching this line means is_file_update was read, so the value passed is the parsed one.
    return TextEditorCodeExecutionContent.Created(is_file_update = is_file_update)
  }
}
