/*
 * Maps the EvaluationState enum to and from its single JSON string "PARTIAL_DATA", passing JSON
 * null through as a Kotlin null in both directions.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiEvaluationStateJsonAdapter : NamedJsonAdapter<EvaluationState>("KotshiJsonAdapter(EvaluationState)") {
    private val options =
        JsonReader.Options.of("PARTIAL_DATA")

    override fun toJson(writer: JsonWriter, value: EvaluationState?) {
        when (value) {
            null -> writer.nullValue()
            EvaluationState.PARTIAL_DATA -> writer.value("PARTIAL_DATA")
        }
    }

    override fun fromJson(reader: JsonReader): EvaluationState? {
        return when {
            reader.peek() == JsonReader.Token.NULL -> reader.nextNull()
            else ->
                when(reader.selectString(options)) {
                    0 -> EvaluationState.PARTIAL_DATA
                    else -> throw JsonDataException("Expected one of [PARTIAL_DATA] but was ${reader.nextString()} at path ${reader.path}")
                }
        }
    }
}
