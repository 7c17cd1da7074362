/*
 * Converts AttributeType to and from a JSON object with Name and Value keys. fromJson requires
 * Name to be a non-null string and otherwise throws a JsonDataException that includes the reader
 * path. Value is tracked in a bit mask, so when it is missing the reflected default-arguments
 * constructor supplies its default.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiAttributeTypeJsonAdapter() : NamedJsonAdapter<AttributeType>("KotshiJsonAdapter(AttributeType)") {
    private val options: JsonReader.Options = JsonReader.Options.of("Name", "Value")

    @Volatile
    private var defaultConstructor: Constructor<AttributeType>? = null

    override fun toJson(writer: JsonWriter, value: AttributeType?) {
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

    override fun fromJson(reader: JsonReader): AttributeType? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var mask: Int = -1
        var name: String? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Name clears no mask bit; its presence is checked after the loop instead, so bit
                // 0 stays set in every outcome.
                0 -> name = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                1 -> {
                    value = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                    mask = mask and 2.inv()
                }
                else -> {

                }
            }
        }
        reader.endObject()
        // A missing Name and an explicit null Name both fail here, because both leave name null;
        // for example, {"Value":"x"} throws with a message naming Name and the reader path.
        run { 
            var errorBuilder: StringBuilder? = null
            if (name == null) {
                errorBuilder = errorBuilder.appendNullableError("Name")
            }
            errorBuilder?.let { throw JsonDataException("${it.append(" (at path ${reader.path})")}") }
        }
        // Once Name is known to be non-null, only bit 1 can vary: 0xfffffffd means Value was read,
        // and otherwise the reflective call gives Value its default.
        if (mask == 0xfffffffd.toInt()) {
            return AttributeType(
                name = name.let { it!! },
                value = value
            )
        } else {
            val localConstructor = this.defaultConstructor
            ?: AttributeType::class.java.getDeclaredConstructor(String::class.java, String::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
            .also { this.defaultConstructor = it }
            return localConstructor.newInstance(name, value, mask, null)
        }
    }
}
