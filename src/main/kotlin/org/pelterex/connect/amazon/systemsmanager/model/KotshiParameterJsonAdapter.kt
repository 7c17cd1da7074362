/*
 * Converts Parameter to and from a JSON object keyed Name, Type, Value, Version, ARN, DataType and
 * LastModifiedDate. Name, type, ARN and timestamp go through adapters Moshi supplies for those
 * types; value and data type are plain strings, and version is a long. Reading collects fields in
 * any order and skips unknown keys. It then throws one exception naming whichever of Name, Type,
 * Value and Version is missing or null. ARN, DataType and LastModifiedDate may be absent.
 */
package org.pelterex.connect.amazon.systemsmanager.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiParameterJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Parameter>("KotshiJsonAdapter(Parameter)") {
  private val nameAdapter: JsonAdapter<SSMParameterName> = moshi.adapter(SSMParameterName::class.java, emptySet(), "name")

  private val typeAdapter: JsonAdapter<ParameterType> = moshi.adapter(ParameterType::class.java, emptySet(), "type")

  private val ARNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "ARN")

  private val lastModifiedDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "lastModifiedDate")

  /**
   * Positions drive the when in fromJson, from 0 for Name through 6 for LastModifiedDate. Adding a
   * key means adding a branch with the matching index.
   */
  private val options = JsonReader.Options.of("Name", "Type", "Value", "Version", "ARN", "DataType", "LastModifiedDate")

  override fun toJson(writer: JsonWriter, value: Parameter?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Name")
    nameAdapter.toJson(writer, value.name)
    writer.name("Type")
    typeAdapter.toJson(writer, value.type)
    writer.name("Value").value(value.value)
    // Version is written as a JSON number.
    writer.name("Version").value(value.version)
    writer.name("ARN")
    ARNAdapter.toJson(writer, value.ARN)
    writer.name("DataType").value(value.dataType)
    writer.name("LastModifiedDate")
    // LastModifiedDate is written through the Timestamp adapter, so its JSON form is whatever that
    // adapter produces.
    lastModifiedDateAdapter.toJson(writer, value.lastModifiedDate)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Parameter? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var name: SSMParameterName? = null
    var type: ParameterType? = null
    var value: String? = null
    var version: Long? = null
    var ARN: ARN? = null
    var dataType: String? = null
    var lastModifiedDate: Timestamp? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nameAdapter.fromJson(reader)
        1 -> type = typeAdapter.fromJson(reader)
        2 -> value = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        // nextLong reads a whole number; a fractional value such as 3.5 makes it throw rather than
        // truncate.
        3 -> version = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextLong()
        4 -> ARN = ARNAdapter.fromJson(reader)
        5 -> dataType = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        6 -> lastModifiedDate = lastModifiedDateAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If Type and Version are both missing, for example, the single exception names both fields
    // and then gives the reader's path.
    var errorBuilder: StringBuilder? = null
    if (name == null) errorBuilder = errorBuilder.appendNullableError("Name")
    if (type == null) errorBuilder = errorBuilder.appendNullableError("Type")
    if (value == null) errorBuilder = errorBuilder.appendNullableError("Value")
    if (version == null) errorBuilder = errorBuilder.appendNullableError("Version")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The assertions cannot fail, since any null required field has already thrown above.
    return Parameter(name = name!!, type = type!!, value = value!!, version = version!!, ARN = ARN, dataType = dataType, lastModifiedDate = lastModifiedDate)
  }
}
