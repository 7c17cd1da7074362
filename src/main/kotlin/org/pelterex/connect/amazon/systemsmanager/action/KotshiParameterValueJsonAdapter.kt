/*
 * Converts a ParameterValue, which wraps one Parameter, to and from a JSON object with the single
 * key Parameter, passing the inner value to Moshi's adapter for Parameter.
 */
package org.pelterex.connect.amazon.systemsmanager.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.systemsmanager.model.Parameter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiParameterValueJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ParameterValue>("KotshiJsonAdapter(ParameterValue)") {
  private val options: JsonReader.Options = JsonReader.Options.of("Parameter")

  private val parameterAdapter: JsonAdapter<Parameter> = moshi.adapter(Parameter::class.java, emptySet(), "Parameter")

  override fun toJson(writer: JsonWriter, value: ParameterValue?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("Parameter")
    parameterAdapter.toJson(writer, value.Parameter)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ParameterValue? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ParameterValue>()
    }
    var parameterValue: Parameter? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Unknown keys go to the -1 branch and are skipped, so only this key fills the slot; a
          // repeated key overwrites it.
          parameterValue = parameterAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    var errorBuilder: StringBuilder? = null
    // Parameter is required: an absent key or JSON null throws a JsonDataException that includes
    // the reader path.
    if (parameterValue == null) {
      errorBuilder = errorBuilder.appendNullableError("Parameter")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }

    // The non-null assertion holds because a null value already threw above.
    return ParameterValue(
        Parameter = parameterValue!!)
  }
}
