/*
 * Reads and writes Citation.CharLocation as a JSON object labelled type "char_location". Writing
 * emits every field, including a null document_title or file_id. Reading accepts keys in any
 * order, tracks the four required fields, and reports all missing ones in a single
 * JsonDataException. It then uses the primary constructor when both optional keys appeared, or
 * otherwise the reflective default-argument constructor cached in a volatile field, passing a
 * bitmask of which defaults to apply.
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
internal class KotshiCitation_CharLocationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Citation.CharLocation>("KotshiJsonAdapter(Citation.CharLocation)") {
  private val file_idAdapter: JsonAdapter<FileId> = moshi.adapter(FileId::class.java, emptySet(), "file_id")

  private val options: JsonReader.Options = JsonReader.Options.of("cited_text", "document_index", "start_char_index", "end_char_index", "document_title", "file_id", "type")

  /**
   * Filled lazily. Concurrent first calls may each look the constructor up, but they store the
   * same result, so no lock is needed.
   */
  @Volatile
  private var defaultConstructor: Constructor<Citation.CharLocation>? = null

  override fun toJson(writer: JsonWriter, value: Citation.CharLocation?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value("char_location")
    writer.name("cited_text")
    writer.value(value.cited_text)
    writer.name("document_index")
    writer.value(value.document_index)
    writer.name("start_char_index")
    writer.value(value.start_char_index)
    writer.name("end_char_index")
    writer.value(value.end_char_index)
    writer.name("document_title")
    writer.value(value.document_title)
    writer.name("file_id")
    file_idAdapter.toJson(writer, value.file_id)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Citation.CharLocation? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Citation.CharLocation>()
    }
    // Bits follow constructor parameter positions: 0x10 is document_title (parameter 4) and 0x20
    // is file_id (parameter 5). A set bit asks for the parameter's default.
    var mask0 = -1
    var cited_text: String? = null
    var document_index: Int = 0
    // The primitive 0 cannot signal absence, so a separate flag records whether the index was
    // really read.
    var document_indexIsSet = false
    var start_char_index: Int = 0
    var start_char_indexIsSet = false
    var end_char_index: Int = 0
    var end_char_indexIsSet = false
    var document_title: String? = null
    var file_id: FileId? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null for a required field is skipped, leaving the field unset so that the error
          // check after the loop reports it.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            cited_text = reader.nextString()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            document_index = reader.nextInt()
            document_indexIsSet = true
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            start_char_index = reader.nextInt()
            start_char_indexIsSet = true
          }
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            end_char_index = reader.nextInt()
            end_char_indexIsSet = true
          }
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            document_title = reader.nextString()
          }
          // Cleared even for a null title, because the key was present and null equals the default
          // anyway.
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          file_id = file_idAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        // Discards the type label; the subtype is already fixed by this adapter.
        6 -> reader.nextString()
        -1 -> {
          // Unknown keys are dropped together with their values, whatever their shape.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every missing required field is appended before throwing, so one error names all of them.
    var errorBuilder: StringBuilder? = null
    if (cited_text == null) {
      errorBuilder = errorBuilder.appendNullableError("cited_text")
    }
    if (!document_indexIsSet) {
      errorBuilder = errorBuilder.appendNullableError("document_index")
    }
    if (!start_char_indexIsSet) {
      errorBuilder = errorBuilder.appendNullableError("start_char_index")
    }
    if (!end_char_indexIsSet) {
      errorBuilder = errorBuilder.appendNullableError("end_char_index")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -1 with 0x10 and 0x20 cleared is -49, so both optional keys were present and every value is
    // known. Any other mask, for example -17 when only document_title appeared, takes the
    // default-argument path.
    return if (mask0 == -49) {
      Citation.CharLocation(cited_text = cited_text!!, document_index = document_index, start_char_index = start_char_index, end_char_index = end_char_index, document_title = document_title, file_id = file_id)
    } else {
      // The signature is the six properties followed by the Int mask and a
      // DefaultConstructorMarker, to which null is passed.
      val localConstructor = defaultConstructor ?: Citation.CharLocation::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, FileId::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(cited_text, document_index, start_char_index, end_char_index, document_title, file_id, mask0, null)
    }
  }
}
