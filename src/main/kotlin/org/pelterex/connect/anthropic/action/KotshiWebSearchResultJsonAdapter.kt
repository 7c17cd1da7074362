/*
 * Converts WebSearchResult values to and from JSON with one required url, read and written through
 * the Moshi Uri adapter, and four string fields. Reading records in a bit mask which optional
 * fields appeared and rejects a missing url. It builds the value with the plain constructor when
 * all four were seen, otherwise through a cached reflective constructor that fills defaults.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [WebSearchResult] using reflection.
 */
@InternalKotshiApi
class KotshiWebSearchResultJsonAdapter(moshi: Moshi) :
  NamedJsonAdapter<WebSearchResult>("KotshiJsonAdapter(WebSearchResult)") {
  private val urlAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "url")

  /**
   * Indices 0 to 4 returned by selectName follow this order: url, title, page_age,
   * encrypted_content, type.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of("url", "title", "page_age", "encrypted_content", "type")

  @Volatile
  private var constructorRef: Constructor<WebSearchResult>? = null

  override fun toJson(writer: JsonWriter, value: WebSearchResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("url")
    urlAdapter.toJson(writer, value.url)
    writer.name("title")
    writer.value(value.title)
    writer.name("page_age")
    // Null optional fields are written as JSON null, not omitted, so a round trip keeps an
    // explicit null.
    writer.value(value.page_age)
    writer.name("encrypted_content")
    writer.value(value.encrypted_content)
    writer.name("type")
    writer.value(value.type)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): WebSearchResult? {
    if (reader.peek() === JsonReader.Token.NULL) return reader.nextNull()
    // Bits 1, 2 and 3 (0x2, 0x4, 0x8) track title, page_age and encrypted_content, and bit 4
    // (0x10) tracks type. All four cleared gives 0xffffffe1.
    var mask0 = -1
    var url: Uri? = null
    var title: String? = null
    var page_age: String? = null
    var encrypted_content: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> url = this.urlAdapter.fromJson(reader)
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            title = reader.nextString()
          }
          // Cleared even for a JSON null, so an explicit null replaces any default; page_age and
          // encrypted_content follow the same rule.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            page_age = reader.nextString()
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            encrypted_content = reader.nextString()
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            type = reader.nextString()
            // Unlike the three other strings, type only counts as supplied when it is non-null, so
            // a JSON null leaves its default in place.
            mask0 = mask0 and 0xffffffef.toInt()
          }
        }
      }
    }
    reader.endObject()
    var error: StringBuilder? = null
    // url is the only field checked here, so an absent url or one whose adapter returns null
    // throws with the reader path.
    if (url === null) {
      error = error.appendNullableError("url")
    }
    if (error !== null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }

    @Suppress("UNCHECKED_CAST")
    return if (mask0 == 0xffffffe1.toInt()) {
      WebSearchResult(url!!, title, page_age, encrypted_content, type!!)
    } else {
      var localConstructor = this.constructorRef
      if (localConstructor === null) {
        this.constructorRef =
          WebSearchResult::class.java.getDeclaredConstructor(
            Uri::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
          )
        localConstructor = this.constructorRef
      }
      localConstructor!!.newInstance(url, title, page_age, encrypted_content, type, mask0, null)
    }
  }
}
