/*
 * Reads and writes ProvisionedThroughput as an object with two required Long fields. fromJson
 * tracks each field with an IsSet flag and ignores unknown names. After the object closes it
 * throws one JsonDataException naming every missing field, so the constructor is only reached once
 * both values have been read. toJson always writes both names.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiProvisionedThroughputJsonAdapter() :
        NamedJsonAdapter<ProvisionedThroughput>("KotshiJsonAdapter(ProvisionedThroughput)") {

    private val options: JsonReader.Options = JsonReader.Options.of("ReadCapacityUnits", "WriteCapacityUnits")

    override fun toJson(writer: JsonWriter, value: ProvisionedThroughput?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
                .name("ReadCapacityUnits").value(value.readCapacityUnits)
                .name("WriteCapacityUnits").value(value.writeCapacityUnits)
                .endObject()
    }

    override fun fromJson(reader: JsonReader): ProvisionedThroughput? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // The 0 starting values are never used: if a flag stays false, the method throws before it
        // builds the result.
        var readCapacityUnits: Long = 0
        var readCapacityUnitsIsSet = false
        var writeCapacityUnits: Long = 0
        var writeCapacityUnitsIsSet = false

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is skipped, and `continue` jumps past the flag assignment, so
                    // "ReadCapacityUnits": null is reported exactly like an absent field.
                    readCapacityUnits = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        continue
                    } else {
                        // nextLong throws if the number is fractional or outside the Long range.
                        reader.nextLong()
                    }
                    readCapacityUnitsIsSet = true
                }
                1 -> {
                    writeCapacityUnits = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        continue
                    } else {
                        reader.nextLong()
                    }
                    writeCapacityUnitsIsSet = true
                }
                -1 -> {
                    // selectName returns -1 without consuming the name, so the name and then its
                    // value are both skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The builder stays null until the first missing field and then gathers each missing name,
        // so when both are absent a single exception lists ReadCapacityUnits and
        // WriteCapacityUnits.
        var errorBuilder: StringBuilder? = null
        if (!readCapacityUnitsIsSet) {
            errorBuilder = errorBuilder.appendNullableError("ReadCapacityUnits")
        }
        if (!writeCapacityUnitsIsSet) {
            errorBuilder = errorBuilder.appendNullableError("WriteCapacityUnits")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.getPath()).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        val result = ProvisionedThroughput(
                readCapacityUnits = readCapacityUnits,
                writeCapacityUnits = writeCapacityUnits
        )
        return result
    }
}
