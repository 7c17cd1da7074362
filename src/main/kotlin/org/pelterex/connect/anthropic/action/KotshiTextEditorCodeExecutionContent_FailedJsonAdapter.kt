/*
 * Converts TextEditorCodeExecutionContent.Failed to and from a JSON object with Moshi. fromJson
 * walks the object's keys through the options table. It reads error_code through a delegate
 * adapter and error_message as a nullable string. It then builds the instance either directly or
 * through the Kotlin defaults constructor, chosen by a bit mask of which keys appeared. toJson
 * writes a fixed type tag followed by both fields.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.anthropic.ErrorCode
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiTextEditorCodeExecutionContent_FailedJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<TextEditorCodeExecutionContent.Failed>("KotshiJsonAdapter(TextEditorCodeExecutionContent.Failed)") {
  private val error_codeAdapter: JsonAdapter<ErrorCode> = moshi.adapter(ErrorCode::class.java,
      emptySet(), "error_code")

  /**
   * The order of these names gives the indices 0, 1 and 2 that selectName returns and the when
   * branches below match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("error_code", "error_message",
      "type")

  // Synthetic defaults constructor, looked up lazily and cached
  @Volatile
  private var defaultConstructor: Constructor<TextEditorCodeExecutionContent.Failed>? = null

  override fun fromJson(reader: JsonReader): TextEditorCodeExecutionContent.Failed? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Every bit starts set, meaning each defaultable parameter still uses its Kotlin default;
    // reading a key clears its bit.
    var _mask: Int = -1
    var error_code: ErrorCode? = null
    var error_message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // error_code
          error_code = error_codeAdapter.fromJson(reader)
        }
        1 -> {
          // error_message
          error_message = if (reader.peek() == JsonReader.Token.NULL) {
            // An explicit JSON null is consumed so the reader advances past it, and error_message
            // stays null.
            reader.skipValue()
            null
          } else {
            reader.nextString()
          }
          // Clears bit 1 (value 2), marking the second constructor parameter as supplied, so -1
          // becomes 0xfffffffd.
          _mask = _mask and 0xfffffffd.toInt()
        }
        // The type tag is read as a string and discarded.
        2 -> {
          // type
          reader.nextString()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _errBuilder: StringBuilder? = null
    // error_code is required: if the key is absent, or its adapter returned null, it is still null
    // here and the error reports the reader path.
    if (error_code == null) {
      _errBuilder = _errBuilder.appendNullableError("error_code")
    }
    if (_errBuilder != null) {
      _errBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errBuilder.toString())
    }
    val failed: TextEditorCodeExecutionContent.Failed
    // Equal means error_message was present, so the primary constructor runs. If the key was
    // missing, the mask stays -1 and is passed to the defaults constructor so the declared default
    // for error_message applies.
    if (_mask == 0xfffffffd.toInt()) {
      failed = TextEditorCodeExecutionContent.Failed(
        error_code = error_code!!,
        error_message = error_message,
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TextEditorCodeExecutionContent.Failed> =
          this.defaultConstructor ?:
          TextEditorCodeExecutionContent.Failed::class.java.getDeclaredConstructor(
            /* error_code = */ ErrorCode::class.java,
            /* error_message = */ String::class.java,
            /* _mask = */ Integer.TYPE,
            /* _constructorMarker = */ DefaultConstructorMarker::class.java
          ).also {
            // Concurrent first calls may each look up the constructor; the volatile field keeps
            // whichever write lands last.
            this.defaultConstructor = it
          }
      failed = localConstructor.newInstance(
        /* error_code = */ error_code,
        /* error_message = */ error_message,
        /* _mask = */ _mask,
        /* _constructorMarker = */ null
      )
    }
    return failed
  }

  override fun toJson(writer: JsonWriter, value: TextEditorCodeExecutionContent.Failed?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value("text_editor_code_execution_tool_result_error")
    writer.name("error_code")
    error_codeAdapter.toJson(writer, value.error_code)
    writer.name("error_message")
    writer.value(value.error_message)
    writer.endObject()
  }
}
