/*
 * Converts the ComparisonOperator enum to and from JSON strings for Moshi. Serializing writes each
 * constant's exact mixed-case name, or JSON null for a null value. Deserializing first checks for
 * a JSON null and returns null for it. Any other value is matched against the prebuilt options,
 * and the match index picks the constant. A value that matches none of the seven names raises
 * JsonDataException carrying the offending value and the reader's path.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

@se.ansman.kotshi.InternalKotshiApi
internal class KotshiComparisonOperatorJsonAdapter() : se.ansman.kotshi.NamedJsonAdapter<org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator>("KotshiJsonAdapter(ComparisonOperator)") {


    /**
     * Each name's position here is the number its fromJson branch tests; for example,
     * "LessThanLowerOrGreaterThanUpperThreshold" is the fifth entry, index 4, so it maps to the
     * branch labelled 4. Reordering this list without renumbering the branches would silently
     * decode names to the wrong operators.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("GreaterThanOrEqualToThreshold", "GreaterThanThreshold", "LessThanThreshold", "LessThanOrEqualToThreshold", "LessThanLowerOrGreaterThanUpperThreshold", "LessThanLowerThreshold", "GreaterThanUpperThreshold")

    override fun toJson(writer: JsonWriter, value: org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator?) {
      // Every constant has its own branch, and null has one too, so this when is exhaustive; a new
      // ComparisonOperator constant will not compile until a branch is added.
      when (value) {
        null -> writer.nullValue()
        org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator.GreaterThanOrEqualToThreshold ->
            writer.value("GreaterThanOrEqualToThreshold")
        org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator.GreaterThanThreshold ->
            writer.value("GreaterThanThreshold")
        org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator.LessThanThreshold ->
            writer.value("LessThanThreshold")
        org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator.LessThanOrEqualToThreshold ->
            writer.value("LessThanOrEqualToThreshold")
        org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator.LessThanLowerOrGreaterThanUpperThreshold ->
            writer.value("LessThanLowerOrGreaterThanUpperThreshold")
        org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator.LessThanLowerThreshold ->
            writer.value("LessThanLowerThreshold")
        org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator.GreaterThanUpperThreshold ->
            writer.value("GreaterThanUpperThreshold")
      }
    }

    override fun fromJson(reader: JsonReader): org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator?
        = if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull<org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator>()
    } else {
      // Matching is exact and case-sensitive, so "greaterthanthreshold" matches no entry and
      // selectString returns -1; that value stays unread, letting the else branch read it with
      // nextString for the message.
      when (reader.selectString(options)) {
        0 -> org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator.GreaterThanOrEqualToThreshold
        1 -> org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator.GreaterThanThreshold
        2 -> org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator.LessThanThreshold
        3 -> org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator.LessThanOrEqualToThreshold
        4 -> org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator.LessThanLowerOrGreaterThanUpperThreshold
        5 -> org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator.LessThanLowerThreshold
        // Index 6 is the last of the seven names; any other result, including -1, falls through to
        // the error.
        6 -> org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator.GreaterThanUpperThreshold
        else -> throw JsonDataException("Expected one of [GreaterThanOrEqualToThreshold, GreaterThanThreshold, LessThanThreshold, LessThanOrEqualToThreshold, LessThanLowerOrGreaterThanUpperThreshold, LessThanLowerThreshold, GreaterThanUpperThreshold] but was ${reader.nextString()} at path ${reader.path}")
      }
    }
}
