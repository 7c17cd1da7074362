/*
 * Converts ListQueuesResponse to and from a JSON object holding an optional "NextToken" string and
 * a required "QueueUrls" list, whose elements go through Moshi's adapter for lists of Uri. Reading
 * gathers both fields and fails when QueueUrls is absent or null. A bit mask tells whether
 * NextToken appeared; if it did not, a reflected constructor taking the mask lets the class supply
 * its default for nextToken. That constructor is looked up once and stored in a volatile field.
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
class KotshiListQueuesResponseJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ListQueuesResponse>("KotshiJsonAdapter(ListQueuesResponse)") {
  private val queueUrlsAdapter: JsonAdapter<List<Uri>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Uri::class.java), emptySet(), "QueueUrls")

  private val options: JsonReader.Options = JsonReader.Options.of("NextToken", "QueueUrls")

  @Volatile
  private var defaultConstructor: Constructor<ListQueuesResponse>? = null

  override fun toJson(writer: JsonWriter, value: ListQueuesResponse?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("NextToken").value(value.nextToken)
    writer.name("QueueUrls")
    queueUrlsAdapter.toJson(writer, value.queueUrls)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ListQueuesResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ListQueuesResponse>()
    }
    // Only bit 0 (value 1) is used, for NextToken; QueueUrls has no bit because it is required.
    var mask0 = -1
    var nextToken: String? = null
    var queueUrls: List<Uri>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            nextToken = reader.nextString()
          }
          // Cleared even for an explicit null, so {"NextToken":null,...} passes null instead of
          // the default.
          mask0 = mask0 and 1.inv()
        }
        1 -> queueUrls = queueUrlsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Only QueueUrls can fail here; the reader path is appended to the message before the
    // JsonDataException is thrown.
    if (queueUrls == null) {
      errorBuilder = errorBuilder.appendNullableError("QueueUrls")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -2 means NextToken was seen; otherwise mask0 stays -1 and the reflected constructor is used.
    return if (mask0 == -2) {
      ListQueuesResponse(nextToken, queueUrls!!)
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ListQueuesResponse> = this.defaultConstructor ?:
          ListQueuesResponse::class.java.getDeclaredConstructor(String::class.java, List::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
            this.defaultConstructor = it
          }
      localConstructor.newInstance(nextToken, queueUrls, mask0, null)
    }
  }
}
