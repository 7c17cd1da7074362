/*
 * Converts InviteMessageTemplate to and from a JSON object with the keys EmailMessage,
 * EmailSubject and SMSMessage for Moshi. Writing emits the three string properties in that fixed
 * order. Reading records in a bitmask which keys appeared. It then builds the object through the
 * plain constructor, or through the reflected Kotlin default-argument constructor when any key was
 * absent; that constructor is cached in a volatile field across calls.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiInviteMessageTemplateJsonAdapter(): NamedJsonAdapter<InviteMessageTemplate>("KotshiJsonAdapter(InviteMessageTemplate)") {
  /**
   * Option indexes 0, 1 and 2 select the branches in fromJson, so this order must stay in step
   * with them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("EmailMessage", "EmailSubject", "SMSMessage")

  @Volatile
  private var defaultConstructor: Constructor<InviteMessageTemplate>? = null

  override fun toJson(writer: JsonWriter, value: InviteMessageTemplate?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("EmailMessage")
    writer.value(value.emailMessage)
    writer.name("EmailSubject")
    writer.value(value.emailSubject)
    writer.name("SMSMessage")
    writer.value(value.sMSMessage)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): InviteMessageTemplate? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // One bit per property, cleared when the property is present; bits still set use the constructor default.
    var mask0 = -1
    var emailMessage: kotlin.String? = null
    var emailSubject: kotlin.String? = null
    var sMSMessage: kotlin.String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            emailMessage = reader.nextString()
          }
          // The bit is cleared even for an explicit JSON null, so a null in the input replaces the
          // constructor default with null.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            emailSubject = reader.nextString()
          }
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            sMSMessage = reader.nextString()
          }
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three bits cleared means every key was seen. For example, if only EmailSubject is
    // present, bits 0 and 2 (values 1 and 4) stay set, and the default constructor supplies
    // emailMessage and sMSMessage.
    return if (mask0 == 7.inv()) {
      InviteMessageTemplate(emailMessage = emailMessage, emailSubject = emailSubject, sMSMessage = sMSMessage)
    } else {
      val localConstructor = this.defaultConstructor ?: InviteMessageTemplate::class.java.getDeclaredConstructor(
        String::class.java,
        String::class.java,
        String::class.java,
        Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java
      ).also { this.defaultConstructor = it }
      // The trailing null fills the DefaultConstructorMarker slot that this constructor signature
      // requires.
      localConstructor.newInstance(emailMessage, emailSubject, sMSMessage, mask0, null)
    }
  }
}
