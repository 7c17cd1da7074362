/*
 * Reads and writes Body as a JSON object with Text and Html keys, passing each part to a Content
 * adapter obtained from the Moshi instance. Both parts are optional, so reading never fails
 * because a part is missing, and unknown keys are skipped.
 */
package org.pelterex.connect.amazon.ses.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiBodyJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Body>("KotshiJsonAdapter(Body)") {
  /**
   * The same Content adapter is looked up twice; the final argument only labels lookup errors with
   * the field name.
   */
  private val textAdapter: JsonAdapter<Content> = moshi.adapter(Content::class.java, emptySet(), "text")

  private val htmlAdapter: JsonAdapter<Content> = moshi.adapter(Content::class.java, emptySet(), "html")

  private val options = JsonReader.Options.of("Text", "Html")

  override fun toJson(writer: JsonWriter, value: Body?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Text")
    // A missing part is passed as null to the Content adapter, so the Text key is still written
    // and that adapter decides the value.
    textAdapter.toJson(writer, value.text)
    writer.name("Html")
    htmlAdapter.toJson(writer, value.html)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Body? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var text: Content? = null
    var html: Content? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> text = textAdapter.fromJson(reader)
        1 -> html = htmlAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No required-field check is needed here: an empty object gives a Body with both parts null.
    return Body(text = text, html = html)
  }
}
