/*
 * Hands Moshi the Kotshi adapters for Mattermost attachment and post-action classes, matching on
 * the raw class and answering annotated requests or unknown types with null so Moshi tries
 * elsewhere. Only the Attachment, PostAction and PostActionIntegration adapters take the Moshi
 * instance, to look up adapters for nested fields such as Uri, lists and maps; AttachmentField's
 * fields are plain strings and a boolean.
 */
package org.pelterex.connect.mattermost

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of Mattermost's JSON.
 */
object KotshiMattermostJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    val rawType = Types.getRawType(type)
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      org.pelterex.connect.mattermost.model.AttachmentField::class.java -> org.pelterex.connect.mattermost.model.KotshiAttachmentFieldJsonAdapter()
      org.pelterex.connect.mattermost.model.Attachment::class.java -> org.pelterex.connect.mattermost.model.KotshiAttachmentJsonAdapter(moshi)
      org.pelterex.connect.mattermost.model.PostActionIntegration::class.java -> org.pelterex.connect.mattermost.model.KotshiPostActionIntegrationJsonAdapter(moshi)
      org.pelterex.connect.mattermost.model.PostAction::class.java -> org.pelterex.connect.mattermost.model.KotshiPostActionJsonAdapter(moshi)
      else -> null
    }
  }
}
