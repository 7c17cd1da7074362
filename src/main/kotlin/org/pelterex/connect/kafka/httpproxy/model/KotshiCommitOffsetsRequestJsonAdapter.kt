/*
 * Converts CommitOffsetsRequest to and from a JSON object with a single offsets field holding a
 * list. Moshi resolves the adapter for List<CommitOffset>, so each element goes through the
 * CommitOffset adapter. Writing emits the list as it is; reading skips unknown names and rejects
 * an object without offsets.
 */
package org.pelterex.connect.kafka.httpproxy.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiCommitOffsetsRequestJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CommitOffsetsRequest>(
    "KotshiJsonAdapter(CommitOffsetsRequest)") {
  /**
   * The parameterized type is needed because List::class.java alone erases the element type, and
   * Moshi would then not decode the elements as CommitOffset.
   */
  private val offsetsAdapter: JsonAdapter<List<CommitOffset>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CommitOffset::class.java), emptySet(), "offsets")

  private val options: JsonReader.Options = JsonReader.Options.of("offsets")

  override fun toJson(writer: JsonWriter, value: CommitOffsetsRequest?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("offsets")
    offsetsAdapter.toJson(writer, value.offsets)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CommitOffsetsRequest? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CommitOffsetsRequest>()
    }
    var offsets: List<CommitOffset>? = null
    reader.beginObject()
    loop@ while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for offsets is treated like an absent field and fails the check below,
        // while an empty array is accepted as an empty list.
        0 -> offsets = offsetsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For an input of {}, the message gets the offsets error plus the reader path, and a
    // JsonDataException is thrown instead of building the request.
    var result: StringBuilder? = null
    if (offsets == null) {
      result = result.appendNullableError("offsets")
    }
    if (result != null) {
      result.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(result.toString())
    }
    return CommitOffsetsRequest(
        offsets = offsets!!
    )
  }
}
