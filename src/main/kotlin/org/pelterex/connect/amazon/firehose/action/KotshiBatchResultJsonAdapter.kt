/*
 * Converts BatchResult to and from a JSON object keyed FailedPutCount, RequestResponses and
 * Encrypted. Writing emits the three names in that order and hands the list to a Moshi adapter for
 * List<RequestResponses>. Reading accepts keys in any order, skips unknown ones and requires
 * FailedPutCount and RequestResponses. A bitmask records whether Encrypted appeared. When it did,
 * the ordinary constructor is used. When it did not, BatchResult's synthetic defaults constructor
 * is looked up by reflection, cached and called.
 */
package org.pelterex.connect.amazon.firehose.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.model.RequestResponses
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiBatchResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchResult>("KotshiJsonAdapter(BatchResult)") {
  /**
   * Types.newParameterizedType builds List<RequestResponses>, so Moshi returns a list adapter
   * whose elements use the RequestResponses adapter.
   */
  private val requestResponsesAdapter: JsonAdapter<List<RequestResponses>> = moshi.adapter(Types.newParameterizedType(List::class.java, RequestResponses::class.java), emptySet(), "RequestResponses")

  private val options: JsonReader.Options = JsonReader.Options.of("FailedPutCount", "RequestResponses", "Encrypted")

  /**
   * Cached reflective handle to the defaults constructor. It is volatile so a handle stored by one
   * thread is visible to others; two threads racing here only repeat the lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<BatchResult>? = null

  override fun toJson(writer: JsonWriter, value: BatchResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("FailedPutCount")
    writer.value(value.failedPutCount)
    writer.name("RequestResponses")
    requestResponsesAdapter.toJson(writer, value.requestResponses)
    writer.name("Encrypted")
    writer.value(value.encrypted)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): BatchResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // All bits start set. Clearing bit 2 (value 4) records that Encrypted appeared, which turns -1
    // into -5.
    var mask = -1
    var failedPutCount = 0
    // A separate flag is needed because the primitive Int has no null to mark absence. An explicit
    // JSON null is skipped and counts as missing.
    var failedPutCountIsSet = false
    var requestResponses: List<RequestResponses>? = null
    var encrypted: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            failedPutCount = reader.nextInt()
            failedPutCountIsSet = true
          }
        }
        // If the list adapter yields null, the missing-field check below reports RequestResponses.
        1 -> requestResponses = requestResponsesAdapter.fromJson(reader)
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            encrypted = reader.nextBoolean()
          }
          // The bit is cleared even for a JSON null, so an explicit null reaches BatchResult as
          // null and does not trigger the default.
          mask = mask and 4.inv()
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
    // Every missing required field is appended to one message, so a single error names both fields
    // when both are absent.
    if (!failedPutCountIsSet) {
      errorBuilder = errorBuilder.appendNullableError("FailedPutCount")
    }
    if (requestResponses == null) {
      errorBuilder = errorBuilder.appendNullableError("RequestResponses")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // A mask of -5 means Encrypted was present and the plain constructor suffices. Otherwise the
    // mask is still -1.
    if (mask == -5) {
      return BatchResult(
          failedPutCount = failedPutCount,
          requestResponses = requestResponses!!,
          encrypted = encrypted
      )
    }
    // The parameter list matches the synthetic signature: the three properties, then the mask Int,
    // then the marker.
    val localConstructor = defaultConstructor ?: BatchResult::class.java.getDeclaredConstructor(
        Int::class.javaPrimitiveType,
        List::class.java,
        Boolean::class.javaObjectType,
        Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java
    ).also { defaultConstructor = it }
    // Only parameters that have defaults consult their bit. With mask -1, encrypted (null here) is
    // replaced by its default. The marker argument is passed as null.
    return localConstructor.newInstance(failedPutCount, requestResponses, encrypted, mask, null)
  }
}
