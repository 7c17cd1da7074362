/*
 * Converts TimeToLiveSpecification to and from a JSON object in which both the Enabled and
 * AttributeName keys are required. Reading fills locals in any key order and skips unknown keys.
 * Both values are then checked at once, so a single JsonDataException names every missing or null
 * property, followed by the reader's path. Enabled is read as a raw boolean, while AttributeName
 * goes through a nested Moshi adapter.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiTimeToLiveSpecificationJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<TimeToLiveSpecification>("KotshiJsonAdapter(TimeToLiveSpecification)") {
    private val attributeNameAdapter: JsonAdapter<AttributeName> =
            moshi.adapter(AttributeName::class.java, emptySet(), "AttributeName")

    private val options: JsonReader.Options = JsonReader.Options.of("Enabled", 
            "AttributeName")

    override fun toJson(writer: JsonWriter, value: TimeToLiveSpecification?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Enabled")
        writer.value(value.enabled)
        writer.name("AttributeName")
        attributeNameAdapter.toJson(writer, value.attributeName)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TimeToLiveSpecification? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var enabled: Boolean? = null
        var attributeName: AttributeName? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for Enabled is consumed but leaves enabled null, so it is
                    // reported as missing below.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        enabled = reader.nextBoolean()
                    }
                }
                1 -> {
                    // If the nested adapter decodes the value to null, attributeName stays null
                    // and is caught by the missing check below.
                    attributeName = attributeNameAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This builder stays null while nothing is missing. appendNullableError creates or extends
        // it, so a non-null builder after both checks means the object is invalid.
        var _errorBuilder: StringBuilder? = null
        if (enabled == null) {
            _errorBuilder = _errorBuilder.appendNullableError("Enabled")
        }
        if (attributeName == null) {
            _errorBuilder = _errorBuilder.appendNullableError("AttributeName")
        }
        // For the input {"Enabled": true}, only AttributeName is recorded, and the path suffix is
        // appended before the exception is thrown.
        if (_errorBuilder != null) {
            _errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(_errorBuilder.toString())
        }
        // Both non-null assertions hold here, because a null in either local would already have
        // thrown above.
        return TimeToLiveSpecification(enabled = enabled!!, attributeName = attributeName!!)
    }
}
