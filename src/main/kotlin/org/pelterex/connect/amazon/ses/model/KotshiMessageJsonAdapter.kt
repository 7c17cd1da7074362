/*
 * Converts Message to and from a JSON object with the keys Body, Subject, Headers and Attachments,
 * passing each value to a Moshi adapter for its type. Body and Subject are required, and fromJson
 * reports both, if missing, in one JsonDataException. Headers and Attachments are optional. A bit
 * mask tells the constructor which of them to leave at their declared defaults. Unknown keys are
 * skipped, and the reflective default-argument constructor is cached after the first read that
 * needs it.
 */
package org.pelterex.connect.amazon.ses.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiMessageJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Message>("KotshiJsonAdapter(Message)") {
  private val bodyAdapter: JsonAdapter<Body?> = moshi.adapter(Body::class.java, emptySet(), "body")
  
  private val subjectAdapter: JsonAdapter<Content?> = moshi.adapter(Content::class.java, emptySet(), "subject")
  
  /**
   * The list adapters need a parameterized type so that Moshi resolves an element adapter for
   * MessageHeader, not for a raw List.
   */
  private val headersAdapter: JsonAdapter<List<MessageHeader>?> = moshi.adapter(Types.newParameterizedType(List::class.java,MessageHeader::class.java), emptySet(), "headers")
  
  private val attachmentsAdapter: JsonAdapter<List<Attachment>?> = moshi.adapter(Types.newParameterizedType(List::class.java,Attachment::class.java), emptySet(), "attachments")
  
  /**
   * selectName returns indices 0 to 3 in this order, and they must match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Body", "Subject", "Headers", "Attachments")
  
  @Volatile
  private var defaultConstructor: Constructor<Message>? = null
  
  override fun toJson(writer: JsonWriter, value: Message?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Body")
    bodyAdapter.toJson(writer, value.body)
    writer.name("Subject")
    subjectAdapter.toJson(writer, value.subject)
    writer.name("Headers")
    headersAdapter.toJson(writer, value.headers)
    writer.name("Attachments")
    attachmentsAdapter.toJson(writer, value.attachments)
    writer.endObject()
  }
  
  override fun fromJson(reader: JsonReader): Message? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Message>()
    }
    
    // A cleared bit marks an optional property that was present; set bits fall back to their defaults
    var mask0 = -1
    var tmpBody: Body? = null
    var tmpSubject: Content? = null
    var tmpHeaders: List<MessageHeader>? = null
    var tmpAttachments: List<Attachment>? = null
    reader.beginObject()
      while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Body and Subject clear no bit, because they are required and are checked for null after
        // the loop instead.
        0 -> {
          tmpBody = bodyAdapter.fromJson(reader)
        }
        
        1 -> {
          tmpSubject = subjectAdapter.fromJson(reader)
        }
        
        2 -> {
          tmpHeaders = headersAdapter.fromJson(reader)
          // The bit is cleared even for a null value, so an explicit null Headers overrides the
          // default.
          mask0 = mask0 and 4.inv()
        }
        
        3 -> {
          tmpAttachments = attachmentsAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both required properties are checked before anything is thrown, so one message names every
    // missing field, followed by the reader's path.
    var _errorBuilder: StringBuilder? = null
    if (tmpBody == null) {
      _errorBuilder = _errorBuilder.appendNullableError("body", "Body")
    }
    if (tmpSubject == null) {
      _errorBuilder = _errorBuilder.appendNullableError("subject", "Subject")
    }
    val _exception = _errorBuilder?.let { JsonDataException(it.append(" (at path ").append(reader.path).append(')').toString()) }
    if (_exception != null) {
      throw _exception
    }
    // Starting from -1 and clearing bits 4 and 8 gives -13, which means Headers and Attachments
    // were both present and the plain constructor applies. For example, only Headers present
    // leaves -5, and the reflective path fills Attachments from its default. Bits 1 and 2 stay set
    // in every case.
    return if (mask0 == -13) {
      Message(body = tmpBody!!,
          subject = tmpSubject!!,
          headers = tmpHeaders,
          attachments = tmpAttachments)
    } else {
      // The parameter types must match Message's primary constructor, followed by the Int mask and
      // DefaultConstructorMarker. List appears twice, once for headers and once for attachments.
      val constructor = defaultConstructor ?: Message::class.java.getDeclaredConstructor(
        Body::class.java,
        Content::class.java,
        List::class.java,
        List::class.java,
        Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java
      ).also { defaultConstructor = it }
      constructor.newInstance(tmpBody, tmpSubject, tmpHeaders, tmpAttachments, mask0, null)
    }
  }
}
