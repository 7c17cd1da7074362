/*
 * Converts Dimension values to and from JSON objects with string members Name and Value, both
 * required. No presence mask or reflection is used; after reading, any member that is still null
 * is reported. Both checks run before the throw, so an empty object {} produces a single
 * JsonDataException that names Name and Value along with the reader path.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDimensionJsonAdapter : NamedJsonAdapter<Dimension>("KotshiJsonAdapter(Dimension)") {
    /**
     * Index 0 is Name and index 1 is Value, and fromJson's when branches rely on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Name", "Value")

    /**
     * Both members are always written, Name first.
     */
    override fun toJson(writer: JsonWriter, value: Dimension?): Unit {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Name")
        writer.value(value.name)
        writer.name("Value")
        writer.value(value.value)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Dimension? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var name: String? = null
        var value_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is consumed and treated the same as a missing member, so it
                    // ends in the error below.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        name = reader.nextString()
                    }
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        value_ = reader.nextString()
                    }
                }
                -1 -> {
                    // Members with other names are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Messages accumulate across both checks, so one exception lists every missing required
        // member.
        var _exception: StringBuilder? = null
        if (name == null) _exception = _exception.appendNullableError("Name")
        if (value_ == null) _exception = _exception.appendNullableError("Value")
        if (_exception != null) {
            _exception.append(" (at path ").append(reader.getPath()).append(')')
            throw JsonDataException(_exception.toString())
        }

        // Neither non-null assertion can fail, because any null would already have thrown above.
        return Dimension(name!!, value_!!)
    }
}
