/*
 * Converts a successful code execution result between JSON and Executed. toJson writes the fixed
 * code_execution_result label, the three nullable scalars, and the content list through a Moshi
 * list adapter. fromJson reads fields in any order, discards the incoming label and skips unknown
 * names. A bit mask records which of the four constructor parameters appeared. Unless all four
 * did, the object is built through a cached reflective constructor that supplies the declared
 * defaults for the rest.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.anthropic.action.CodeExecutionContent.Executed
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiCodeExecutionContent_ExecutedJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Executed>("KotshiJsonAdapter(CodeExecutionContent.Executed)") {
  private val contentAdapter: JsonAdapter<List<CodeExecutionOutput>> = moshi.adapter<List<CodeExecutionOutput>>(Types.newParameterizedType(List::class.java, CodeExecutionOutput::class.java), emptySet(), "content")

  private val options: JsonReader.Options = JsonReader.Options.of("stdout", "stderr", "return_code", "content",
      "type")

  /**
   * The constructor is cached after the first reflective lookup, and the field is volatile so the
   * cached value is visible across threads.
   */
  @Volatile
  private var defaultConstructor: Constructor<Executed>? = null

  override fun toJson(writer: JsonWriter, value: Executed?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value("code_execution_result")
    writer.name("stdout")
    writer.value(value.stdout)
    writer.name("stderr")
    writer.value(value.stderr)
    writer.name("return_code")
    writer.value(value.return_code)
    writer.name("content")
    contentAdapter.toJson(writer, value.content)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Executed? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // Bits 0 to 3 stand for stdout, stderr, return_code and content. A bit that stays set means
    // that parameter was not seen and should take its default.
    var mask = -1
    var stdout: String? = null
    var stderr: String? = null
    var return_code: Int? = null
    var content: List<CodeExecutionOutput>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          stdout = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
          // stdout is nullable, so an explicit null still counts as present
          mask = mask and 0b0001.inv()
        }
        1 -> {
          stderr = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
          // stderr is nullable, so an explicit null still counts as present
          mask = mask and 0b0010.inv()
        }
        2 -> {
          return_code = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextInt()
          // return_code is nullable, so an explicit null still counts as present
          mask = mask and 0b0100.inv()
        }
        3 -> {
          // An absent or null content leaves bit 3 set, so the default for content is used and no
          // error is thrown.
          content = contentAdapter.fromJson(reader)
          if (content != null) {
            // content only counts as present when it is non-null
            mask = mask and 0b1000.inv()
          }
        }
        4 -> reader.nextString() // type
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Example: when all four keys are seen, bits 0 to 3 are cleared from -1, giving -16, and the
    // plain constructor is called. When return_code is missing, bit 2 stays set, giving -12, and
    // the reflective path is taken.
    return when (mask) {
      // All parameters present
      -16 -> Executed(
          stdout = stdout,
          stderr = stderr,
          return_code = return_code,
          content = content!!
      )
      else -> {
        val localConstructor = this.defaultConstructor
            ?: run {
              // Int::class.javaObjectType matches the boxed Integer of the nullable return_code,
              // while the mask slot is a primitive int. The order must match the constructor's
              // declaration.
              val constructorClasses = arrayOf(String::class.java, String::class.java, Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType!!, DefaultConstructorMarker::class.java)
              Executed::class.java.getDeclaredConstructor(
                  *constructorClasses
              )!!.also { defaultConstructor = it }
            }
        localConstructor.newInstance(
            /* p0 = */ stdout,
            /* p1 = */ stderr,
            /* p2 = */ return_code,
            /* p3 = */ content,
            /* p4 = */ mask, // mask
            /* p5 = */ null // DefaultConstructorMarker
        )
      }
    }
  }
}
