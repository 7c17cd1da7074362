/*
 * Moshi adapter for TextEditorCodeExecutionContent.Replaced. toJson writes a constant type tag and
 * then every field. fromJson maps each key to a branch by its position in options and records
 * which keys appeared in a bit mask. It then builds the value with the plain constructor when all
 * five fields appeared. Otherwise it uses Kotlin's synthetic defaults constructor, found by
 * reflection and cached in defaultConstructor, so that absent fields take their declared defaults.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiTextEditorCodeExecutionContent_ReplacedJsonAdapter(moshi: Moshi) : NamedJsonAdapter<TextEditorCodeExecutionContent.Replaced>("KotshiJsonAdapter(TextEditorCodeExecutionContent.Replaced)") {
  private val linesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "lines")

  /**
   * fromJson's when branches go by position in this list, from 0 for lines to 5 for type.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lines", "new_lines", "new_start", "old_lines", "old_start", "type")

  @Volatile
  private var defaultConstructor: Constructor<TextEditorCodeExecutionContent.Replaced>? = null

  override fun toJson(writer: JsonWriter, value: TextEditorCodeExecutionContent.Replaced?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    // The tag is not a field of Replaced, so it is written here as a constant and skipped when
    // read back.
    writer.value("text_editor_code_execution_str_replace_result")
    writer.name("lines")
    linesAdapter.toJson(writer, value.lines)
    writer.name("new_lines")
    writer.value(value.new_lines)
    writer.name("new_start")
    writer.value(value.new_start)
    writer.name("old_lines")
    writer.value(value.old_lines)
    writer.name("old_start")
    writer.value(value.old_start)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): TextEditorCodeExecutionContent.Replaced? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<TextEditorCodeExecutionContent.Replaced>()
    }
    // Bits 0x1 to 0x10 stand for lines, new_lines, new_start, old_lines and old_start. A bit is
    // cleared when its key appears, even with an explicit null, so a sent null replaces the
    // default, and a bit left set makes the defaults constructor use that parameter's default.
    var mask0 = -1
    var lines: List<String>? = null
    var new_lines: Int? = null
    var new_start: Int? = null
    var old_lines: Int? = null
    var old_start: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          lines = linesAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            new_lines = reader.nextInt()
          }
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            new_start = reader.nextInt()
          }
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            old_lines = reader.nextInt()
          }
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            old_start = reader.nextInt()
          }
          mask0 = mask0 and 0x10.inv()
        }
        // The type value is consumed and never compared, so any tag string is accepted.
        5 -> reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -32 is every bit except the low five, so all five keys were present. Example: an object with
    // only lines and new_start gives -1 and ~0x1 and ~0x4 = -6, which takes the reflective path.
    return if (mask0 == -32) {
      TextEditorCodeExecutionContent.Replaced(lines = lines, new_lines = new_lines, new_start = new_start, old_lines = old_lines, old_start = old_start)
    } else {
      // The trailing null is the DefaultConstructorMarker argument that the synthetic
      // constructor's signature requires.
      val localConstructor = defaultConstructor ?: TextEditorCodeExecutionContent.Replaced::class.java.getDeclaredConstructor(List::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(lines, new_lines, new_start, old_lines, old_start, mask0, null)
    }
  }
}
