/*
 * Converts ParameterizedStatement values to and from JSON objects with the keys "Statement" and
 * "Parameters". The parameter list goes through a Moshi adapter that is looked up once at
 * construction. toJson writes both keys in a fixed order. fromJson accepts the keys in any order,
 * skips unknown ones, and throws unless Statement holds a non-null string.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.model.AttributeValue
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.appendNullableError

/** Generated adapter for ParameterizedStatement data class */
class KotshiParameterizedStatementJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<ParameterizedStatement>("KotshiJsonAdapter(ParameterizedStatement)") {
  /**
   * Looked up in init for List<AttributeValue> and reused for every read and write of Parameters.
   */
  private val attributeValueListAdapter: JsonAdapter<List<AttributeValue>>

  /**
   * The position of each name sets what selectName returns: 0 for "Statement" and 1 for
   * "Parameters", which the when branches in fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Statement", "Parameters")

  init {
    attributeValueListAdapter = moshi.adapter(
        Types.newParameterizedType(List::class.java, AttributeValue::class.java))
  }

  override fun toJson(writer: JsonWriter, value: ParameterizedStatement?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("Statement")
    writer.value(value.statement)
    writer.name("Parameters")
    attributeValueListAdapter.toJson(writer, value.parameters)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ParameterizedStatement? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var _statement_: kotlin.String? = null
    var _parameters: List<AttributeValue>? = null
    // Records whether the key appeared at all. An absent Parameters keeps the constructor default,
    // while a present one replaces it even if the adapter decoded it as null.
    var _parameters_set: Boolean = false

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is consumed but leaves the statement null, so it fails the check below in
          // the same way as a missing key.
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else _statement_ = reader.nextString()
        }
        1 -> {
          _parameters = attributeValueListAdapter.fromJson(reader)
          _parameters_set = true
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
    // For example, {"Parameters":[]} reaches this check with no statement, and a JsonDataException
    // is thrown naming Statement and the reader's path.
    if (_statement_ == null) {
      errorBuilder = errorBuilder.appendNullableError("Statement")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    var _result = ParameterizedStatement(
        statement = _statement_!!)
    // The object is built in two steps: the constructor receives only the required field, then
    // copy puts in Parameters only when the key was read.
    _result = _result.copy(
        parameters = if (_parameters_set) _parameters else _result.parameters)
    return _result
  }
}
