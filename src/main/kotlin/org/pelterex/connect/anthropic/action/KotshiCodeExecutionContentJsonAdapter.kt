/*
 * Reads and writes CodeExecutionContent by its type label. toJson hands the value to the adapter
 * for its subtype, and that adapter writes its own label. fromJson scans a peeked copy of the
 * object for "type", maps the label to a subtype adapter, and lets that adapter read the real
 * reader from the start of the object.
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
internal class KotshiCodeExecutionContentJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CodeExecutionContent>("KotshiJsonAdapter(CodeExecutionContent)") {
  private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")

  /**
   * Positions here must line up with the adapters array: index 0 is Executed and index 1 is
   * Failed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code_execution_result",
      "code_execution_tool_result_error")

  private val adapters: Array<JsonAdapter<CodeExecutionContent>> = arrayOf(moshi.adapter<CodeExecutionContent>(CodeExecutionContent.Executed::class.java),
	  moshi.adapter<CodeExecutionContent>(CodeExecutionContent.Failed::class.java))

  override fun toJson(writer: JsonWriter, value: CodeExecutionContent?) {
    if (value == null) {
      writer.nullValue()
    } else {
      val adapter = when (value) {
	    is CodeExecutionContent.Executed -> adapters[0]
	    is CodeExecutionContent.Failed -> adapters[1]
      }
      adapter.toJson(writer, value)
    }
  }

  override fun fromJson(reader: JsonReader): CodeExecutionContent? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // peekJson reads ahead without moving reader, so the chosen adapter still sees the whole
    // object, including the type key. Failing on unknown values is turned off on the peeker, so
    // skipping keys that are not the label never throws.
    reader.peekJson().use { peeker ->
      peeker.setFailOnUnknown(false)
      peeker.beginObject()
      while (peeker.hasNext()) {
        if (peeker.selectName(labelKeyOptions) == -1) {
          peeker.skipName()
	  peeker.skipValue()
          continue
        }
        val labelIndex = peeker.selectString(options)
        // An unrecognized label throws and names the value it found; a missing type key falls out
        // of the loop to the final throw.
        if (labelIndex == -1) {
          throw JsonDataException("Expected one of [code_execution_result, code_execution_tool_result_error] for key 'type' but found " + peeker.nextString() + "")
        }
        val adapter = adapters[labelIndex]
        return adapter.fromJson(reader)
      }
      throw JsonDataException("Missing label for type")
    }
  }
}
