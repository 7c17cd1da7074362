/*
 * Converts ListQueues to and from a JSON object with the optional keys MaxResults, NextToken and
 * QueueNamePrefix, reading and writing each as a plain JSON number or string. A bit mask records
 * which keys appeared. When all three did, the plain constructor is used. Otherwise a reflected
 * constructor that takes the mask fills the missing ones with the class defaults, and that
 * constructor is cached in a volatile field.
 */
package org.pelterex.connect.amazon.sqs.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiListQueuesJsonAdapter : NamedJsonAdapter<ListQueues>("KotshiJsonAdapter(ListQueues)") {
  private val options: JsonReader.Options = JsonReader.Options.of("MaxResults", "NextToken", "QueueNamePrefix")

  @Volatile
  private var defaultConstructor: Constructor<ListQueues>? = null

  override fun toJson(writer: JsonWriter, value: ListQueues?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("MaxResults").value(value.maxResults)
    writer.name("NextToken").value(value.nextToken)
    writer.name("QueueNamePrefix").value(value.queueNamePrefix)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ListQueues? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ListQueues>()
    }
    var mask0 = -1
    var maxResults: Int? = null
    var nextToken: String? = null
    var queueNamePrefix: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is consumed and leaves the local null, but the bit below is still
          // cleared, so null is passed rather than the default; the other two keys behave the same
          // way.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            maxResults = reader.nextInt()
          }
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            nextToken = reader.nextString()
          }
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            queueNamePrefix = reader.nextString()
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
    // Clearing bits 1, 2 and 4 from -1 gives -8. Example: if only MaxResults is present, mask0 is
    // -1 and not 1, i.e. -2, so nextToken and queueNamePrefix take their defaults.
    return if (mask0 == -8) {
      ListQueues(maxResults, nextToken, queueNamePrefix)
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ListQueues> = this.defaultConstructor ?:
          ListQueues::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
            this.defaultConstructor = it
          }
      localConstructor.newInstance(maxResults, nextToken, queueNamePrefix, mask0, null)
    }
  }
}
