/*
 * Converts GetQueueAttributes to and from a JSON object with the keys "QueueUrl" and
 * "AttributeNames", handing each value to a Moshi adapter for its type. Reading collects the
 * fields into locals and uses a bit mask to track whether AttributeNames appeared. It rejects a
 * missing or null QueueUrl, then picks either the plain constructor or one that takes the mask and
 * applies defaults. That second constructor is found by reflection once and kept in a volatile
 * field for later calls.
 */
package org.pelterex.connect.amazon.sqs.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiGetQueueAttributesJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GetQueueAttributes>("KotshiJsonAdapter(GetQueueAttributes)") {
  private val queueUrlAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "queueUrl")

  private val attributesAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "attributes")

  private val options: JsonReader.Options = JsonReader.Options.of("QueueUrl", "AttributeNames")

  @Volatile
  private var defaultConstructor: Constructor<GetQueueAttributes>? = null

  override fun toJson(writer: JsonWriter, value: GetQueueAttributes?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("QueueUrl")
    queueUrlAdapter.toJson(writer, value.queueUrl)
    writer.name("AttributeNames")
    attributesAdapter.toJson(writer, value.attributes)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): GetQueueAttributes? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GetQueueAttributes>()
    }
    // Every bit starts set; clearing bit 1 (value 2) records that AttributeNames appeared, even
    // with a null value, turning -1 into -3.
    var mask0 = -1
    var queueUrl: Uri? = null
    var attributes: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> queueUrl = queueUrlAdapter.fromJson(reader)
        1 -> {
          attributes = attributesAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Both an absent and an explicit null QueueUrl end here, and the thrown JsonDataException
    // names the property, the JSON key and the reader path.
    if (queueUrl == null) {
      errorBuilder = errorBuilder.appendNullableError("queueUrl", "QueueUrl")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Example: {"QueueUrl":"u"} keeps mask0 at -1, so the reflected constructor gets the
    // attributes bit still set and the class fills in that parameter's default; adding
    // "AttributeNames":null gives -3 and passes null directly.
    return if (mask0 == -3) {
      GetQueueAttributes(queueUrl!!, attributes)
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GetQueueAttributes> = this.defaultConstructor ?:
          GetQueueAttributes::class.java.getDeclaredConstructor(Uri::class.java, List::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
            this.defaultConstructor = it
          }
      localConstructor.newInstance(queueUrl, attributes, mask0, null)
    }
  }
}
