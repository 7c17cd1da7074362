/*
 * Converts DeleteMessage to and from JSON with the keys "QueueUrl", "ReceiptHandle" and "expires".
 * Reading requires the first two and treats "expires" as optional. A bit mask records whether
 * "expires" was seen, and that decides between the plain constructor and a reflective one that
 * lets DeleteMessage apply its own default. The reflective constructor is looked up once and kept
 * in defaultConstructor.
 */
package org.pelterex.connect.amazon.sqs.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import java.time.ZonedDateTime
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.sqs.model.ReceiptHandle
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiDeleteMessageJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteMessage>("KotshiJsonAdapter(DeleteMessage)") {
  private val queueUrlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "queueUrl")

  private val receiptHandleAdapter = moshi.adapter<ReceiptHandle>(ReceiptHandle::class.java, emptySet(), "receiptHandle")

  private val expiresAdapter = moshi.adapter<ZonedDateTime>(ZonedDateTime::class.java, emptySet(), "expires")

  private val options = JsonReader.Options.of("QueueUrl", "ReceiptHandle", "expires")

  @Volatile
  private var defaultConstructor: Constructor<DeleteMessage>? = null

  override fun toJson(writer: JsonWriter, value: DeleteMessage?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("QueueUrl").run {
      queueUrlAdapter.toJson(this, value.queueUrl)
    }
    writer.name("ReceiptHandle").run {
      receiptHandleAdapter.toJson(this, value.receiptHandle)
    }
    writer.name("expires").run {
      expiresAdapter.toJson(this, value.expires)
    }
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DeleteMessage? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // All bits start set, and a set bit means the parameter was not read. Bit 2 belongs to
    // expires, the third parameter.
    var _mask0 = (-1)
    var _queueUrl: Uri? = null
    var _receiptHandle: ReceiptHandle? = null
    var _expires: ZonedDateTime? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _queueUrl = queueUrlAdapter.fromJson(reader)
        }
        1 -> {
          _receiptHandle = receiptHandleAdapter.fromJson(reader)
        }
        2 -> {
          _expires = expiresAdapter.fromJson(reader)
          // The result is -1 and 0x4.inv(), which is 0xfffffffb, exactly the value tested before
          // the direct constructor call.
          _mask0 = _mask0 and 0x4.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _errorBuilder: StringBuilder? = null
    if (_queueUrl == null) {
      // The error text carries both the property name and the JSON key, for example
      // "receiptHandle" and "ReceiptHandle".
      _errorBuilder = _errorBuilder.appendNullableError("queueUrl", "QueueUrl")
    }
    if (_receiptHandle == null) {
      _errorBuilder = _errorBuilder.appendNullableError("receiptHandle", "ReceiptHandle")
    }
    if (_errorBuilder != null) {
      _errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errorBuilder.toString())
    }
    // If "expires" appeared, even as JSON null, its decoded value is passed directly, so an
    // explicit null stays null instead of taking the default.
    return if (_mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      DeleteMessage(
          queueUrl = _queueUrl!!,
          receiptHandle = _receiptHandle!!,
          expires = _expires
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor so that unset parameters take their default values
      val _constructor = this.defaultConstructor ?: DeleteMessage::class.java.getDeclaredConstructor(Uri::class.java, ReceiptHandle::class.java, ZonedDateTime::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        this.defaultConstructor = it
      }
      // Bit 2 is still set, so the constructor uses the default for expires rather than the null
      // _expires. The trailing null fills the DefaultConstructorMarker parameter.
      val _result = _constructor.newInstance(_queueUrl, _receiptHandle, _expires, _mask0, null)
      _result as DeleteMessage
    }
  }
}
