/*
 * Converts Content.SearchResult to and from a JSON object with a fixed "type" of "search_result",
 * required "source", "title" and "content", and optional "citations" and "cache_control". Nested
 * values go through delegate adapters taken from Moshi, while title is read and written directly
 * as a string. fromJson gathers members in any order and tracks the optional ones in mask0. It
 * reports every missing required member in one exception and then builds the result directly or
 * through the defaults constructor. Only the optional members' bits decide which path is taken.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
public class KotshiContent_SearchResultJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<Content.SearchResult>("KotshiJsonAdapter(Content.SearchResult)") {
  /**
   * Each delegate adapter is resolved once; content uses a parameterized List of Content.Text type
   * so the elements are read as text blocks.
   */
  private val sourceAdapter: JsonAdapter<Uri> = moshi.adapter<Uri>(Uri::class.java, emptySet(), "source")
      as JsonAdapter<Uri>

  private val contentAdapter: JsonAdapter<List<Content.Text>> =
      moshi.adapter<List<Content.Text>>(Types.newParameterizedType(List::class.java, Content.Text::class.java),
      emptySet(), "content") as JsonAdapter<List<Content.Text>>

  private val citationsAdapter: JsonAdapter<Citations> = moshi.adapter<Citations>(Citations::class.java,
      emptySet(), "citations") as JsonAdapter<Citations>

  private val cache_controlAdapter: JsonAdapter<CacheControl> = moshi.adapter<CacheControl>(CacheControl::class.java,
      emptySet(), "cache_control") as JsonAdapter<CacheControl>

  /**
   * Indices 0 to 5 here correspond one to one with the branches in fromJson, and the parameter
   * order matches the constructor's.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("source", "title",
      "content", "citations", "cache_control", "type")

  @Volatile
  private var defaultConstructor: Constructor<Content.SearchResult>? = null

  public override fun toJson(writer: JsonWriter, `value`: Content.SearchResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("type")
    // The discriminator is always the literal "search_result", regardless of what was read.
    writer.value("search_result")
    writer.name("source")
    sourceAdapter.toJson(writer, value.source)
    writer.name("title")
    writer.value(value.title)
    writer.name("content")
    contentAdapter.toJson(writer, value.content)
    writer.name("citations")
    citationsAdapter.toJson(writer, value.citations)
    writer.name("cache_control")
    cache_controlAdapter.toJson(writer, value.cache_control)
    writer.endObject()
  }

  @Suppress("UNCHECKED_CAST")
  public override fun fromJson(reader: JsonReader): Content.SearchResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Content.SearchResult>()
    }

    var sourceMutable: Uri? = null
    var titleMutable: String? = null
    var contentMutable: List<Content.Text>? = null
    var citationsMutable: Citations? = null
    var cache_controlMutable: CacheControl? = null
    // All bits start set; clearing bit 3 marks citations as present and clearing bit 4 marks
    // cache_control as present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sourceMutable = sourceAdapter.fromJson(reader)
        // A null title is skipped rather than stored, so it is later reported as missing.
        1 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else titleMutable =
            reader.nextString()
        2 -> contentMutable = contentAdapter.fromJson(reader)
        3 -> {
          citationsMutable = citationsAdapter.fromJson(reader)
          // Because the bit is cleared even when the adapter returns null, an explicit JSON null
          // overrides the default value.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          cache_controlMutable = cache_controlAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        // The stored type is consumed without validation and must be a string.
        5 -> reader.nextString()
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    // The three checks accumulate into one message, so an object lacking both title and content
    // names both before the path is appended.
    if (sourceMutable == null) {
      result = result.appendNullableError("source")
    }
    if (titleMutable == null) {
      result = result.appendNullableError("title")
    }
    if (contentMutable == null) {
      result = result.appendNullableError("content")
    }
    if (result != null) {
      result.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(result.toString())
    }

    // Example: with citations and cache_control both present, -1 and 0xfffffff7 and 0xffffffef
    // equals 0xffffffe7, so the constructor is called directly; if either is missing, a bit stays
    // set and the reflective path runs.
    return if (mask0 == 0xffffffe7.toInt()) {
      Content.SearchResult(
        source = sourceMutable!!,
        title = titleMutable!!,
        content = contentMutable!!,
        citations = citationsMutable,
        cache_control = cache_controlMutable
      )
    } else {
      // The constructor is looked up by its full parameter list plus the int mask and
      // DefaultConstructorMarker, then cached in defaultConstructor for later reads.
      @Suppress("LocalVariableName")
      val localDefaultConstructor : Constructor<Content.SearchResult>? = this.defaultConstructor
          ?: Content.SearchResult::class.java.getDeclaredConstructor(
              Uri::class.java,
              String::class.java,
              List::class.java,
              Citations::class.java,
              CacheControl::class.java,
              Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java
          ).let {
            this@KotshiContent_SearchResultJsonAdapter.defaultConstructor = it
            it
          }
      // Arguments follow the declared parameter order, and then the mask and a null marker, so
      // absent optional members take their defaults.
      localDefaultConstructor!!.newInstance(
          sourceMutable,
          titleMutable,
          contentMutable,
          citationsMutable,
          cache_controlMutable,
          mask0,
          null
        )
    }
  }
}
