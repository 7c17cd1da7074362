/*
 * Converts a GetParametersResult to and from a JSON object with the keys InvalidParameters and
 * Parameters, each handled by a list adapter taken from the Moshi instance. Reading ignores
 * unknown keys and rejects the object if either list is absent or null.
 */
package org.pelterex.connect.amazon.systemsmanager.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.systemsmanager.model.Parameter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiGetParametersResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetParametersResult>("KotshiJsonAdapter(GetParametersResult)") {
  private val options: JsonReader.Options = JsonReader.Options.of("InvalidParameters", "Parameters")

  private val invalidParametersAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "InvalidParameters")

  private val parametersAdapter: JsonAdapter<List<Parameter>> = moshi.adapter(Types.newParameterizedType(List::class.java, Parameter::class.java), emptySet(), "Parameters")

  override fun toJson(writer: JsonWriter, value: GetParametersResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("InvalidParameters")
    invalidParametersAdapter.toJson(writer, value.invalidParameters)
    writer.name("Parameters")
    parametersAdapter.toJson(writer, value.parameters)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): GetParametersResult? {
    // A JSON null at the top level reads as a null result instead of an error.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GetParametersResult>()
    }
    var invalidParametersValue: List<String>? = null
    var parametersValue: List<Parameter>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If a key repeats, the later value replaces the earlier one.
          invalidParametersValue = invalidParametersAdapter.fromJson(reader)
        }
        1 -> {
          parametersValue = parametersAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Errors are collected before throwing, so one JsonDataException can name both
    // InvalidParameters and Parameters, followed by the reader path.
    var errorBuilder: StringBuilder? = null
    if (invalidParametersValue == null) {
      errorBuilder = errorBuilder.appendNullableError("InvalidParameters")
    }
    if (parametersValue == null) {
      errorBuilder = errorBuilder.appendNullableError("Parameters")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }

    // Both values are non-null here because any null led to the throw above.
    return GetParametersResult(
        invalidParameters = invalidParametersValue!!,
        parameters = parametersValue!!)
  }
}
