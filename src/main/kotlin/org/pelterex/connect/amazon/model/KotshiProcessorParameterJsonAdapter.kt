/*
 * Converts ProcessorParameter to and from a JSON object holding "ParameterName", which a Moshi
 * adapter for ParameterName reads and writes, and "ParameterValue" as a plain string. Both
 * properties are required when reading. Unknown keys are skipped, and once the object closes,
 * every property still null is gathered into one JsonDataException message that ends with the
 * reader's path.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiProcessorParameterJsonAdapter(_moshi: Moshi)
  : NamedJsonAdapter<ProcessorParameter>("KotshiJsonAdapter(ProcessorParameter)") {
  private val parameterNameAdapter = _moshi.adapter<ParameterName>(ParameterName::class.java, setOf(), "ParameterName")

  private val options = JsonReader.Options.of("ParameterName", "ParameterValue")

  override fun toJson(writer: JsonWriter, value: ProcessorParameter?) {
    if (value === null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("ParameterName")
    parameterNameAdapter.toJson(writer, value.parameterName)
    writer.name("ParameterValue")
    writer.value(value.parameterValue)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ProcessorParameter? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ProcessorParameter>()
    }

    var parameterName: ParameterName? = null
    var parameterValue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // ParameterName
            parameterName = parameterNameAdapter.fromJson(reader)
          }
        1 -> {
            // ParameterValue
            if (reader.peek() == JsonReader.Token.NULL) {
              // A JSON null is skipped, which leaves parameterValue null so the check below
              // reports it as missing.
              reader.skipValue()
            } else {
              parameterValue = reader.nextString()
            }
          }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
          }
      }
    }
    reader.endObject()
    // The builder stays null until the first missing property, so it is created only when reading
    // fails.
    var missingProperty: StringBuilder? = null
    if (parameterName == null) {
      // Missing names are appended rather than thrown one at a time, so an object lacking both
      // keys reports both in a single message.
      missingProperty = missingProperty.appendNullableError("ParameterName")
    }
    if (parameterValue == null) {
      missingProperty = missingProperty.appendNullableError("ParameterValue")
    }
    if (missingProperty != null) {
      // The reader's path shows where the failing object sits within the larger document.
      missingProperty.append(" (at path ").append(reader.getPath()).append(')')
        throw JsonDataException(missingProperty.toString())
    }
    // Both non-null assertions hold because any null value has already thrown above.
    return ProcessorParameter(
      parameterName = parameterName!!,
      parameterValue = parameterValue!!
    )
  }
}
