/*
 * Maps DeleteQueue to and from a JSON object with a required "QueueUrl" and an optional "expires".
 * fromJson records in a bit mask whether "expires" was present. When it was absent, the object is
 * built through a cached reflective constructor so that DeleteQueue's own default applies.
 * Otherwise the constructor is called directly.
 */
package org.pelterex.connect.amazon.sqs.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import java.time.ZonedDateTime
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiDeleteQueueJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteQueue>("KotshiJsonAdapter(DeleteQueue)") {
  private val queueUrlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "QueueUrl")

  private val expiresAdapter = moshi.adapter<ZonedDateTime>(ZonedDateTime::class.java, emptySet(), "expires")

  /**
   * Index 0 is "QueueUrl" and index 1 is "expires". Here expires uses option index 1 and mask bit
   * 1, whereas the DeleteMessage adapter uses 2 for both.
   */
  private val options = JsonReader.Options.of("QueueUrl", "expires")

  @Volatile
  private var defaultConstructor: Constructor<DeleteQueue>? = null

  override fun toJson(writer: JsonWriter, value: DeleteQueue?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("QueueUrl").run {
      queueUrlAdapter.toJson(this, value.queueUrl)
    }
    writer.name("expires").run {
      expiresAdapter.toJson(this, value.expires)
    }
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DeleteQueue? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var _mask0 = (-1)
    var _queueUrl: Uri? = null
    var _expires: ZonedDateTime? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _queueUrl = queueUrlAdapter.fromJson(reader)
        }
        1 -> {
          _expires = expiresAdapter.fromJson(reader)
          // Clearing 0x2 turns a mask of -1 into 0xfffffffd, the value the return checks for.
          _mask0 = _mask0 and 0x2.inv()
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
      _errorBuilder = _errorBuilder.appendNullableError("QueueUrl")
    }
    if (_errorBuilder != null) {
      _errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errorBuilder.toString())
    }
    // With only one defaulted parameter, the mask can only be -1 (expires absent) or 0xfffffffd
    // (expires present).
    return if (_mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      DeleteQueue(
          queueUrl = _queueUrl!!,
          expires = _expires
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor so that unset parameters take their default values
      val _constructor = this.defaultConstructor ?: DeleteQueue::class.java.getDeclaredConstructor(Uri::class.java, ZonedDateTime::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        // The first lookup is stored so later calls skip reflection. The parameter list is the two
        // properties, then the int mask, then the marker.
        this.defaultConstructor = it
      }
      // Passing -1 leaves bit 1 set, so DeleteQueue uses its default for expires. The final null
      // fills the marker parameter.
      val _result = _constructor.newInstance(_queueUrl, _expires, _mask0, null)
      _result as DeleteQueue
    }
  }
}
