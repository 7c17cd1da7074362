/*
 * Converts UntagResource values to and from JSON objects holding a ResourceARN and a TagKeys list
 * of strings. Both properties are required and have no defaults, so no mask or reflective
 * constructor is involved. The ARN and the key list are read and written through adapters obtained
 * from the Moshi instance at construction. Unknown names are skipped when reading. A null or
 * missing value for either property ends the read with a JsonDataException naming each such
 * property and the reader path.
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
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiUntagResourceJsonAdapter(moshi: Moshi) : NamedJsonAdapter<UntagResource>("KotshiJsonAdapter(UntagResource)") {
  private val resourceARNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "ResourceARN")

  /**
   * Built as List<String> so Moshi reads each tag key as a string.
   */
  private val tagKeysAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "TagKeys")

  /**
   * The indices of these two names are the branch numbers handled in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ResourceARN", "TagKeys")

  /**
   * Writes a JSON null for null input, otherwise an object with ResourceARN followed by TagKeys.
   */
  override fun toJson(writer: JsonWriter, value_: UntagResource?): Unit {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("ResourceARN")
    resourceARNAdapter.toJson(writer, value_.resourceARN)
    writer.name("TagKeys")
    tagKeysAdapter.toJson(writer, value_.tagKeys)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): UntagResource? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<UntagResource>()
    }
    var resourceARN: ARN? = null
    var tagKeys: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> resourceARN = resourceARNAdapter.fromJson(reader)
        1 -> tagKeys = tagKeysAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader aligned for the next property.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Collects each required name whose value is null, whether the property was absent or
    // explicitly null, so both can be reported in one message.
    var _missingProperties: StringBuilder? = null
    if (resourceARN == null) {
      _missingProperties = _missingProperties.appendNullableError("ResourceARN")
    }
    if (tagKeys == null) {
      _missingProperties = _missingProperties.appendNullableError("TagKeys")
    }
    if (_missingProperties != null) {
      _missingProperties.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_missingProperties.toString())
    }
    // Reaching this line means both locals are non-null, so the !! assertions hold.
    val _result = UntagResource(resourceARN!!, tagKeys!!)
    return _result
  }
}
