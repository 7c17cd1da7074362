/*
 * Converts CodeConfiguration to and from a JSON object with the keys "CodeConfigurationValues" and
 * "ConfigurationSource". Writing delegates the nested values to a Moshi adapter looked up once at
 * construction. Reading matches keys against a prebuilt options table and collects the fields into
 * nullable locals before building the result.
 */
package org.pelterex.connect.amazon.apprunner.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiCodeConfigurationJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<CodeConfiguration>("KotshiJsonAdapter(CodeConfiguration)") {
    private val codeConfigurationValuesAdapter: JsonAdapter<CodeConfigurationValues> =
        moshi.adapter(CodeConfigurationValues::class.java, emptySet(), "CodeConfigurationValues")

    /**
     * The order here fixes the indices selectName returns: 0 for the values key and 1 for the
     * source key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "CodeConfigurationValues",
        "ConfigurationSource"
    )

    override fun toJson(writer: JsonWriter, value: CodeConfiguration?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        var objectWriter = writer
            .beginObject()
            .name("CodeConfigurationValues")
        codeConfigurationValuesAdapter.toJson(objectWriter, value.codeConfigurationValues)
        objectWriter
            .name("ConfigurationSource")
            .value(value.configurationSource)
        objectWriter.endObject()
    }

    override fun fromJson(reader: JsonReader): CodeConfiguration? {
        // A JSON null yields a null result instead of an object.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var codeConfigurationValuesValue: CodeConfigurationValues? = null
        var configurationSourceValue: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If a key repeats, the last occurrence wins.
                    codeConfigurationValuesValue = codeConfigurationValuesAdapter.fromJson(reader)
                }

                1 -> {
                    // A null source is consumed and skipped, leaving the field null.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        configurationSourceValue = reader.nextString()
                    }
                }

                -1 -> {
                    // Unknown keys are dropped along with their values, so extra fields don't stop
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys absent from the input reach the constructor as null.
        return CodeConfiguration(
            codeConfigurationValuesValue,
            configurationSourceValue
        )
    }
}
