/*
 * Converts PutParameterResult to and from a two-key JSON object holding Tier and Version. Reading
 * requires both keys with non-null values and throws a JsonDataException naming whichever are
 * missing.
 */
package org.pelterex.connect.amazon.systemsmanager.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiPutParameterResultJsonAdapter :
    NamedJsonAdapter<PutParameterResult>("KotshiJsonAdapter(PutParameterResult)") {
    private val options: JsonReader.Options = JsonReader.Options.of("Tier", "Version")

    override fun toJson(writer: JsonWriter, value: PutParameterResult?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Both keys are always written, Tier first, in a single chained object.
        writer.beginObject().name("Tier").value(value.tier).name("Version").value(value.version).endObject()
    }

    override fun fromJson(reader: JsonReader): PutParameterResult? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var tier: String? = null
        // An Int cannot use null to mean "not seen", so versionIsSet records whether a number was
        // read. An explicit JSON null leaves the flag false and is reported as missing.
        var version: Int = 0
        var versionIsSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    tier = reader.nextString()
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        version = reader.nextInt()
                        versionIsSet = true
                    }
                }
                -1 -> {
                    // Keys other than Tier and Version are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing Tier and missing Version are combined into one error that ends with the reader
        // path.
        var error: StringBuilder? = null
        if (tier == null) {
            error = error.appendNullableError("Tier")
        }
        if (!versionIsSet) {
            error = error.appendNullableError("Version")
        }
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }
        val result = PutParameterResult(
            tier = tier!!,
            version = version
        )
        return result
    }
}
