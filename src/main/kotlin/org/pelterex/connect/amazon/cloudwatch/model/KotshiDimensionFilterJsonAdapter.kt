/*
 * Converts DimensionFilter values to and from JSON objects with string members Name and Value.
 * Name is required: if it is absent or null, fromJson throws a JsonDataException that includes the
 * reader path. Value may be absent, and only its presence is tracked in mask0. When Value was
 * seen, the constructor is called directly; otherwise a cached reflective default-argument
 * constructor supplies Value's default.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDimensionFilterJsonAdapter : NamedJsonAdapter<DimensionFilter>("KotshiJsonAdapter(DimensionFilter)") {
    /**
     * Index 0 is Name and index 1 is Value, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Name", "Value")

    @Volatile
    private var defaultConstructor: Constructor<DimensionFilter>? = null

    override fun toJson(writer: JsonWriter, value: DimensionFilter?): Unit {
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

    override fun fromJson(reader: JsonReader): DimensionFilter? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var name: String? = null
        var value_: String? = null
        // Only bit 1 (Value) is ever cleared. Bit 0 stays set because Name is checked for null
        // instead. For example, {"Name":"a"} leaves -1 and takes the reflective path, while
        // {"Name":"a","Value":null} gives -3 and a direct call with a null Value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null Name is consumed but leaves name null, which the check
                    // after the loop turns into an error.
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
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown members are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Collects an error message for each required member that ended up null, so the exception
        // is only thrown once the whole object has been read.
        var _exception: StringBuilder? = null
        if (name == null) _exception = _exception.appendNullableError("Name")
        if (_exception != null) {
            // The path after endObject points at the position just past the object, which locates
            // the bad DimensionFilter in the input.
            _exception.append(" (at path ").append(reader.getPath()).append(')')
            throw JsonDataException(_exception.toString())
        }

        // "Value" was present, so its constructor default is not needed
        return when (mask0) {
            -3 -> DimensionFilter(name!!, value_)
            else -> {
                // The constructor is looked up once and cached in the volatile field; concurrent
                // first calls may each store an equal constructor.
                var localConstructor = this.defaultConstructor
                if (localConstructor == null) {
                    localConstructor = DimensionFilter::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                    this.defaultConstructor = localConstructor
                }
                // name is non-null here because of the check above; the trailing null fills the
                // DefaultConstructorMarker slot.
                localConstructor.newInstance(name, value_, mask0, null)
            }
        }
    }
}
