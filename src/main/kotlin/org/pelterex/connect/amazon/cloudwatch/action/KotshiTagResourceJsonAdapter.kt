/*
 * Converts TagResource values to and from JSON objects with two required properties, ResourceARN
 * and Tags. The ARN and the tag list go through adapters resolved from the Moshi instance when
 * this adapter is built. Reading fills a local for each known name and skips others. It builds the
 * object with its primary constructor only when both values are non-null, and otherwise reports
 * every missing name in one exception.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.Tag
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiTagResourceJsonAdapter(moshi: Moshi) : NamedJsonAdapter<TagResource>("KotshiJsonAdapter(TagResource)") {
  private val resourceARNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "ResourceARN")

  /**
   * The parameterized List<Tag> type lets Moshi pick an element adapter for Tag rather than
   * treating the list as raw.
   */
  private val tagsAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "Tags")

  /**
   * selectName returns 0 for ResourceARN and 1 for Tags, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ResourceARN", "Tags")

  /**
   * Null becomes a JSON null; otherwise both properties are always written, in this order.
   */
  override fun toJson(writer: JsonWriter, value_: TagResource?): Unit {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("ResourceARN")
    resourceARNAdapter.toJson(writer, value_.resourceARN)
    writer.name("Tags")
    tagsAdapter.toJson(writer, value_.tags)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): TagResource? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<TagResource>()
    }
    var resourceARN: ARN? = null
    var tags: List<Tag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> resourceARN = resourceARNAdapter.fromJson(reader)
        1 -> tags = tagsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value are consumed so that the reader is positioned on the next
          // name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit null counts the same as an absent property; for example, an object holding only
    // Tags throws with ResourceARN named and the reader path appended.
    var _missingProperties: StringBuilder? = null
    if (resourceARN == null) {
      _missingProperties = _missingProperties.appendNullableError("ResourceARN")
    }
    if (tags == null) {
      _missingProperties = _missingProperties.appendNullableError("Tags")
    }
    if (_missingProperties != null) {
      _missingProperties.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_missingProperties.toString())
    }
    // The !! assertions cannot fail here because any null made the block above throw.
    val _result = TagResource(resourceARN!!, tags!!)
    return _result
  }
}
