/*
 * Converts CodeExecutionOutput to and from a JSON object holding a FileId, which is delegated to
 * Moshi's FileId adapter, and a type string. file_id is required. type is optional, and its
 * declared default applies when it is absent or null.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.anthropic.FileId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiCodeExecutionOutputJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CodeExecutionOutput>("KotshiJsonAdapter(CodeExecutionOutput)") {
  private val file_idAdapter: JsonAdapter<FileId> = moshi.adapter(FileId::class.java, emptySet(), "file_id")

  private val options: JsonReader.Options = JsonReader.Options.of("file_id", "type")

  @Volatile
  private var defaultConstructor: Constructor<CodeExecutionOutput>? = null

  override fun toJson(writer: JsonWriter, value: CodeExecutionOutput?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("file_id")
    file_idAdapter.toJson(writer, value.file_id)
    writer.name("type")
    // The tag comes from the value's own type property, not a constant, so whatever the object
    // holds is written.
    writer.value(value.type)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CodeExecutionOutput? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CodeExecutionOutput>()
    }
    // Only bit 0x2, for type, is ever cleared.
    var mask0 = -1
    var file_id: FileId? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null returned by the FileId adapter is kept here and rejected by the file_id check
        // below.
        0 -> file_id = file_idAdapter.fromJson(reader)
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            type = reader.nextString()
            // Unlike the string fields in other adapters, the bit is cleared only after a non-null
            // string is read. A JSON null type therefore falls back to the default instead of
            // passing null.
            mask0 = mask0 and 0x2.inv()
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Only file_id is checked, because type can always be defaulted.
    if (file_id == null) {
      errorBuilder = errorBuilder.appendNullableError("file_id")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -3 is -1 with 0x2 cleared, which happens only after a non-null type was read, so type!!
    // holds. Otherwise mask0 stays -1 and the defaults constructor fills type.
    return if (mask0 == -3) {
      CodeExecutionOutput(file_id = file_id!!, type = type!!)
    } else {
      val localConstructor = defaultConstructor ?: CodeExecutionOutput::class.java.getDeclaredConstructor(FileId::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(file_id, type, mask0, null)
    }
  }
}
