/*
 * Moshi adapter factory for SES model classes. create takes the raw class of each requested type
 * and returns a new matching Kotshi adapter. For unknown or annotated types it returns null, so
 * Moshi consults its other factories.
 */
package org.pelterex.connect.amazon.ses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of SES.
 */
object KotshiSesJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // Generic arguments are dropped, so only the class is compared.
    val rawType = Types.getRawType(type)
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      org.pelterex.connect.amazon.ses.model.Attachment::class.java -> org.pelterex.connect.amazon.ses.model.KotshiAttachmentJsonAdapter(moshi)
      org.pelterex.connect.amazon.ses.model.Body::class.java -> org.pelterex.connect.amazon.ses.model.KotshiBodyJsonAdapter(moshi)
      // Content's adapter takes no Moshi instance, in line with its string-only fields.
      org.pelterex.connect.amazon.ses.model.Content::class.java -> org.pelterex.connect.amazon.ses.model.KotshiContentJsonAdapter()
      // EmailContent nests RawMessage, Message and Template, and this factory also maps each of
      // those types.
      org.pelterex.connect.amazon.ses.model.EmailContent::class.java -> org.pelterex.connect.amazon.ses.model.KotshiEmailContentJsonAdapter(moshi)
      org.pelterex.connect.amazon.ses.model.MessageHeader::class.java -> org.pelterex.connect.amazon.ses.model.KotshiMessageHeaderJsonAdapter()
      org.pelterex.connect.amazon.ses.model.Message::class.java -> org.pelterex.connect.amazon.ses.model.KotshiMessageJsonAdapter(moshi)
      org.pelterex.connect.amazon.ses.model.MessageTag::class.java -> org.pelterex.connect.amazon.ses.model.KotshiMessageTagJsonAdapter()
      org.pelterex.connect.amazon.ses.model.RawMessage::class.java -> org.pelterex.connect.amazon.ses.model.KotshiRawMessageJsonAdapter(moshi)
      org.pelterex.connect.amazon.ses.model.Template::class.java -> org.pelterex.connect.amazon.ses.model.KotshiTemplateJsonAdapter(moshi)
      else -> null
    }
  }
}
