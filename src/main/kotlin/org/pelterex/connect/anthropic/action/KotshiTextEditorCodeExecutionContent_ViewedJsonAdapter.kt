/*
 * Moshi adapter for TextEditorCodeExecutionContent.Viewed. toJson writes a constant type tag and
 * then all five fields. fromJson fills nullable locals by key index and throws if content or
 * file_type is still null after the object ends. Whether the three optional line counts appeared
 * is tracked in a bit mask, which chooses between the plain constructor and the defaults
 * constructor found by reflection and cached.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiTextEditorCodeExecutionContent_ViewedJsonAdapter : NamedJsonAdapter<TextEditorCodeExecutionContent.Viewed>("KotshiJsonAdapter(TextEditorCodeExecutionContent.Viewed)") {

  /**
   * Position in this list is the branch number in fromJson; the last key, type, is read and
   * dropped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "file_type", "num_lines", "start_line", "total_lines", "type")

  @Volatile
  private var defaultConstructor: Constructor<TextEditorCodeExecutionContent.Viewed>? = null

  override fun toJson(writer: JsonWriter, value: TextEditorCodeExecutionContent.Viewed?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value("text_editor_code_execution_view_result")
    writer.name("content")
    writer.value(value.content)
    writer.name("file_type")
    writer.value(value.file_type)
    writer.name("num_lines")
    writer.value(value.num_lines)
    writer.name("start_line")
    writer.value(value.start_line)
    writer.name("total_lines")
    writer.value(value.total_lines)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): TextEditorCodeExecutionContent.Viewed? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<TextEditorCodeExecutionContent.Viewed>()
    }
    // Only bits 0x4, 0x8 and 0x10, for num_lines, start_line and total_lines, are ever cleared.
    // Bits 0x1 and 0x2, for the required strings, stay set.
    var mask0 = -1
    var content: String? = null
    var file_type: String? = null
    var num_lines: Int? = null
    var start_line: Int? = null
    var total_lines: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null content leaves the local null, so the check after the loop reports it
          // as missing; file_type works the same way.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            content = reader.nextString()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            file_type = reader.nextString()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            num_lines = reader.nextInt()
          }
          // A null count is skipped but its bit is still cleared, so null is passed instead of the
          // default.
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            start_line = reader.nextInt()
          }
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            total_lines = reader.nextInt()
          }
          mask0 = mask0 and 0x10.inv()
        }
        5 -> reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every null required field is collected before throwing, so one JsonDataException names both
    // content and file_type when both are absent, followed by the reader path.
    var errorBuilder: StringBuilder? = null
    if (content == null) {
      errorBuilder = errorBuilder.appendNullableError("content")
    }
    if (file_type == null) {
      errorBuilder = errorBuilder.appendNullableError("file_type")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -29 is 0xFFFFFFE3, every bit except 0x4, 0x8 and 0x10, which means all three counts
    // appeared. With only num_lines present the mask is -5, and the reflective path gives the
    // other two counts their defaults.
    return if (mask0 == -29) {
      TextEditorCodeExecutionContent.Viewed(content = content!!, file_type = file_type!!, num_lines = num_lines, start_line = start_line, total_lines = total_lines)
    } else {
      val localConstructor = defaultConstructor ?: TextEditorCodeExecutionContent.Viewed::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(content, file_type, num_lines, start_line, total_lines, mask0, null)
    }
  }
}
