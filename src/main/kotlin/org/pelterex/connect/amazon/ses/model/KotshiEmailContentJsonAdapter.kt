/*
 * Converts EmailContent to and from a JSON object with the keys Raw, Simple and Template, and
 * hands each value to the Moshi adapter for its type. toJson writes all three names in that order.
 * fromJson reads the keys in any order and skips unknown ones. It records which keys were present
 * in a bit mask, so absent properties keep the defaults EmailContent declares. The reflective
 * default-argument constructor is looked up on first need and then reused.
 */
package org.pelterex.connect.amazon.ses.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiEmailContentJsonAdapter(moshi: Moshi) : NamedJsonAdapter<EmailContent>("KotshiJsonAdapter(EmailContent)") {
  /**
   * Each delegate adapter is resolved once, when this adapter is built, from the Moshi instance
   * passed in.
   */
  private val rawAdapter: JsonAdapter<RawMessage?> = moshi.adapter(RawMessage::class.java, emptySet(), "raw")
  
  private val simpleAdapter: JsonAdapter<Message?> = moshi.adapter(Message::class.java, emptySet(), "simple")
  
  private val templateAdapter: JsonAdapter<Template?> = moshi.adapter(Template::class.java, emptySet(), "template")
  
  /**
   * selectName returns indices in this order: 0 for Raw, 1 for Simple and 2 for Template. The when
   * branches in fromJson must use the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Raw", "Simple", "Template")
  
  @Volatile
  private var defaultConstructor: Constructor<EmailContent>? = null
  
  override fun toJson(writer: JsonWriter, value: EmailContent?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    // Null properties are passed to the delegates, so the writer's serializeNulls setting decides
    // whether they appear as null entries.
    writer.beginObject()
    writer.name("Raw")
    rawAdapter.toJson(writer, value.raw)
    writer.name("Simple")
    simpleAdapter.toJson(writer, value.simple)
    writer.name("Template")
    templateAdapter.toJson(writer, value.template)
    writer.endObject()
  }
  
  override fun fromJson(reader: JsonReader): EmailContent? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<EmailContent>()
    }
    
    // A cleared bit marks a property that was present; set bits fall back to their defaults
    var mask0 = -1
    var tmpRaw: RawMessage? = null
    var tmpSimple: Message? = null
    var tmpTemplate: Template? = null
    reader.beginObject()
      while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          tmpRaw = rawAdapter.fromJson(reader)
          // The bit is cleared even when the value read is null, so an explicit null replaces the
          // default instead of falling back to it.
          mask0 = mask0 and 1.inv()
        }
        
        1 -> {
          tmpSimple = simpleAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        
        2 -> {
          tmpTemplate = templateAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Starting from -1 and clearing bits 1, 2 and 4 gives -8, which means every property was
    // present and the plain constructor is used. For example, only Raw present leaves -2, which
    // takes the reflective path.
    return if (mask0 == -8) {
      EmailContent(
        raw = tmpRaw,
        simple = tmpSimple,
        template = tmpTemplate
      )
    } else {
      // Kotlin's default-argument constructor takes the three values, then the mask that says
      // which ones to replace with defaults, then a marker passed as null.
      val constructor = defaultConstructor ?: EmailContent::class.java.getDeclaredConstructor(
        RawMessage::class.java,
        Message::class.java,
        Template::class.java,
        Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java
      ).also { defaultConstructor = it }
      constructor.newInstance(tmpRaw, tmpSimple, tmpTemplate, mask0, null)
    }
  }
}
