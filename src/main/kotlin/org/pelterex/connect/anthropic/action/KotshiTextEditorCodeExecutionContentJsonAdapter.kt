/*
 * Reads and writes the subtypes of TextEditorCodeExecutionContent by dispatching on a type label.
 * Writing selects the subtype's own Moshi adapter, which must emit the label itself. Reading scans
 * ahead for the type key without consuming input, maps its value to an index, and hands the
 * untouched reader to the matching subtype adapter.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiTextEditorCodeExecutionContentJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<TextEditorCodeExecutionContent>("KotshiJsonAdapter(TextEditorCodeExecutionContent)") {
  private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")

  /**
   * Label order must match the adapters array. The label at index n is decoded by adapters[n].
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text_editor_code_execution_create_result",
      "text_editor_code_execution_tool_result_error", "text_editor_code_execution_str_replace_result",
      "text_editor_code_execution_view_result")

  private val adapters: Array<JsonAdapter<TextEditorCodeExecutionContent>> = arrayOf(
      moshi.adapter<TextEditorCodeExecutionContent>(TextEditorCodeExecutionContent.Created::class.java),
      moshi.adapter<TextEditorCodeExecutionContent>(TextEditorCodeExecutionContent.Failed::class.java),
      moshi.adapter<TextEditorCodeExecutionContent>(TextEditorCodeExecutionContent.Replaced::class.java),
      moshi.adapter<TextEditorCodeExecutionContent>(TextEditorCodeExecutionContent.Viewed::class.java))

  override fun toJson(writer: JsonWriter, value: TextEditorCodeExecutionContent?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    // This `when` has no else branch, so every subtype must be listed. A new subtype needs both an
    // entry here and a matching label and adapter at the same index.
    val adapter = when (value) {
      is TextEditorCodeExecutionContent.Created -> adapters[0]
      is TextEditorCodeExecutionContent.Failed -> adapters[1]
      is TextEditorCodeExecutionContent.Replaced -> adapters[2]
      is TextEditorCodeExecutionContent.Viewed -> adapters[3]
    }
    adapter.toJson(writer, value)
  }

  override fun fromJson(reader: JsonReader): TextEditorCodeExecutionContent? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // peekJson reads ahead on a separate cursor and leaves reader where it was. Turning off
    // fail-on-unknown on that cursor lets it skip unrelated keys while searching for type.
    reader.peekJson().use { peeker ->
      peeker.setFailOnUnknown(false)
      peeker.beginObject()
      while (peeker.hasNext()) {
        // The type key may appear anywhere in the object, so other keys are skipped on the peeker
        // until it is found.
        if (peeker.selectName(labelKeyOptions) == -1) {
          peeker.skipName()
          peeker.skipValue()
          continue
        }
        // For example, text_editor_code_execution_view_result matches index 3 and selects the
        // Viewed adapter.
        val labelIndex = peeker.selectString(options)
        if (labelIndex == -1) {
          // nextString consumes the unmatched value only to put it in the message.
          throw JsonDataException("Expected one of [text_editor_code_execution_create_result, text_editor_code_execution_tool_result_error, text_editor_code_execution_str_replace_result, text_editor_code_execution_view_result] for key 'type' but found " + peeker.nextString())
        }
        // The subtype adapter reads from the original reader, still at the object start, so it
        // sees the whole object including the type key.
        return adapters[labelIndex].fromJson(reader)
      }
      // Reached when the object ends without a type key, including an empty object.
      throw JsonDataException("Missing label for type")
    }
  }
}
