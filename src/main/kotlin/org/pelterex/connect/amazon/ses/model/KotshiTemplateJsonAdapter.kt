/*
 * Converts Template to and from a JSON object keyed TemplateName, TemplateArn and TemplateData.
 * The ARN goes through the adapter Moshi supplies for ARN, and the two strings are read and
 * written directly. Reading accepts any key missing or null, because every field of Template may
 * be null, so no required-field check follows the loop.
 */
package org.pelterex.connect.amazon.ses.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiTemplateJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Template>("KotshiJsonAdapter(Template)") {
  private val templateArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "templateArn")

  /**
   * Positions here must match the when branches in fromJson: 0 is TemplateName, 1 TemplateArn and
   * 2 TemplateData.
   */
  private val options = JsonReader.Options.of("TemplateName", "TemplateArn", "TemplateData")

  override fun toJson(writer: JsonWriter, value: Template?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("TemplateName").value(value.templateName)
    writer.name("TemplateArn")
    templateArnAdapter.toJson(writer, value.templateArn)
    writer.name("TemplateData").value(value.templateData)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Template? {
    // A JSON null yields a null Template, not a Template whose fields are all null.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var templateName: String? = null
    var templateArn: ARN? = null
    var templateData: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> templateName = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        1 -> templateArn = templateArnAdapter.fromJson(reader)
        2 -> templateData = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          // An unknown key is consumed along with its value so the loop can move on, and its
          // content is dropped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Template(templateName = templateName, templateArn = templateArn, templateData = templateData)
  }
}
