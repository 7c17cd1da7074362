/*
 * Converts Citation.SearchResultLocation to and from a JSON object. source goes through Moshi's
 * Uri adapter; the indexes, cited_text and title are handled directly. Reading collects keys in
 * any order and fails with a single JsonDataException naming every required field that is absent
 * or null. It then picks the plain constructor when title was present, and the cached defaults
 * constructor otherwise.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiCitation_SearchResultLocationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Citation.SearchResultLocation>("KotshiJsonAdapter(Citation.SearchResultLocation)") {
  private val sourceAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "source")

  /**
   * Index order here fixes the branch numbers in fromJson; for example, index 2 ("source") selects
   * the Uri adapter branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cited_text", "search_result_index", "source", "start_block_index", "end_block_index", "title", "type")

  @Volatile
  private var defaultConstructor: Constructor<Citation.SearchResultLocation>? = null

  override fun toJson(writer: JsonWriter, value: Citation.SearchResultLocation?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    // Written from a constant, so the output tag never depends on the value.
    writer.value("search_result_location")
    writer.name("cited_text")
    writer.value(value.cited_text)
    writer.name("search_result_index")
    writer.value(value.search_result_index)
    writer.name("source")
    sourceAdapter.toJson(writer, value.source)
    writer.name("start_block_index")
    writer.value(value.start_block_index)
    writer.name("end_block_index")
    writer.value(value.end_block_index)
    writer.name("title")
    writer.value(value.title)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Citation.SearchResultLocation? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Citation.SearchResultLocation>()
    }
    // Only bit 0x20, for title, is ever cleared. Every other parameter is required, so its bit is
    // never consulted by the defaults constructor.
    var mask0 = -1
    var cited_text: String? = null
    var search_result_index: Int = 0
    var search_result_indexIsSet = false
    var source: Uri? = null
    var start_block_index: Int = 0
    var start_block_indexIsSet = false
    var end_block_index: Int = 0
    var end_block_indexIsSet = false
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // JSON null is skipped without recording a value. For cited_text and the three indexes
          // this makes null count as missing in the check below.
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
            search_result_index = reader.nextInt()
            search_result_indexIsSet = true
          }
        }
        // Whatever the Uri adapter returns is stored; a null result fails the required-field check
        // for source.
        2 -> source = sourceAdapter.fromJson(reader)
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            start_block_index = reader.nextInt()
            start_block_indexIsSet = true
          }
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            end_block_index = reader.nextInt()
            end_block_indexIsSet = true
          }
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            title = reader.nextString()
          }
          // Cleared for both a string and an explicit null, so a present null title overrides the
          // declared default.
          mask0 = mask0 and 0x20.inv()
        }
        // The type value is read and discarded, never compared.
        6 -> reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing names accumulate in one builder, so a body lacking both source and end_block_index
    // reports both at once.
    var errorBuilder: StringBuilder? = null
    if (cited_text == null) {
      errorBuilder = errorBuilder.appendNullableError("cited_text")
    }
    if (!search_result_indexIsSet) {
      errorBuilder = errorBuilder.appendNullableError("search_result_index")
    }
    if (source == null) {
      errorBuilder = errorBuilder.appendNullableError("source")
    }
    if (!start_block_indexIsSet) {
      errorBuilder = errorBuilder.appendNullableError("start_block_index")
    }
    if (!end_block_indexIsSet) {
      errorBuilder = errorBuilder.appendNullableError("end_block_index")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -33 is -1 with only 0x20 cleared, so title appeared and no defaults are needed. When title
    // is absent, mask0 stays -1 and the defaults constructor supplies title's declared default.
    return if (mask0 == -33) {
      Citation.SearchResultLocation(cited_text = cited_text!!, search_result_index = search_result_index, source = source!!, start_block_index = start_block_index, end_block_index = end_block_index, title = title)
    } else {
      // The reflective lookup runs once; later calls reuse defaultConstructor. The mask and a null
      // DefaultConstructorMarker follow the six property arguments.
      val localConstructor = defaultConstructor ?: Citation.SearchResultLocation::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Uri::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(cited_text, search_result_index, source, start_block_index, end_block_index, title, mask0, null)
    }
  }
}
