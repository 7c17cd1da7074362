/*
 * Converts ImageUrl values to and from JSON with a required url key read as Uri and an optional
 * detail key read as Detail, each through its own Moshi adapter. fromJson throws JsonDataException
 * when url ends up absent or null. A bit mask then chooses the public constructor when a non-null
 * detail was read, and the default-filling constructor otherwise.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [ImageUrl].
 */
@InternalKotshiApi
public class KotshiImageUrlJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ImageUrl>("KotshiJsonAdapter(ImageUrl)") {
  private val urlAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "url")

  private val detailAdapter: JsonAdapter<Detail> = moshi.adapter(Detail::class.java, emptySet(), "detail")

  private val options: JsonReader.Options = JsonReader.Options.of(
      "url",
      "detail")

  @Suppress("DEPRECATION")
  override fun toJson(writer: JsonWriter, value: ImageUrl?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("url")
    urlAdapter.toJson(writer, value.url)
    writer.name("detail")
    detailAdapter.toJson(writer, value.detail)
    writer.endObject()
  }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): ImageUrl? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ImageUrl>()
    }

    var _mask: Int = 0
    // Bit 1 stays set until a non-null detail is read; no other bit is ever cleared.
    _mask = -1
    var _url: Uri? = null
    var _detail: Detail? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // url needs no mask bit, because a null result stays null and is caught by the required
        // check below.
        0 -> _url = urlAdapter.fromJson(reader)
        1 -> {
          // A null detail keeps the default value
          _detail = detailAdapter.fromJson(reader)?.also {
            _mask = _mask and 0xfffffffd.toInt()
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var exception_builder: StringBuilder? = null

    if (_url == null) {
      exception_builder = exception_builder.appendNullableError("url")
    }
    if (exception_builder != null) {
      exception_builder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(exception_builder.toString())
    }
    var result: ImageUrl
    // A non-null detail clears bit 1, giving 0xfffffffd and the primary constructor; {"url":...}
    // with no detail key leaves -1, so the constructor below supplies detail's default.
    if (_mask == 0xfffffffd.toInt()) {
      result = ImageUrl(
          _url!!,
          _detail!!)
    } else {
      // Missing properties fall back to their defaults via the synthetic constructor
      val localConstructor = defaultConstructor ?: ImageUrl::class.java.getDeclaredConstructor(
          Uri::class.java,
          Detail::class.java,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      result = localConstructor.newInstance(
          _url,
          _detail,
          _mask,
          null)
    }
    return result
  }

  @Volatile
  private var defaultConstructor: Constructor<ImageUrl>? = null
}
