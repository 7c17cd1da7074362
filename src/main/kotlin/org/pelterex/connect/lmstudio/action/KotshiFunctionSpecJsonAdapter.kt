/*
 * Converts FunctionSpec objects to and from JSON with a required string name, a free-form
 * parameters value and an optional string description. While reading, a bit mask records which of
 * the defaulted properties, parameters and description, appeared in the input. The method then
 * either calls the normal constructor or reaches the synthetic default-argument constructor
 * through reflection, so that the Kotlin defaults fill in absent keys. The reflected constructor
 * is looked up once and cached in a field.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiFunctionSpecJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<FunctionSpec>(
    "KotshiJsonAdapter(FunctionSpec)"
) {
    /**
     * Declaring the type as Any lets Moshi's standard adapter handle whatever JSON shape
     * parameters has: objects are read as maps and arrays as lists.
     */
    private val parametersAdapter = moshi.adapter<Any>(
        Any::class.java,
        emptySet(),
        "parameters"
    )

    private val options = JsonReader.Options.of("name", "parameters", "description")

    @Volatile
    private var constructorRef: Constructor<FunctionSpec>? = null

    override fun toJson(writer: JsonWriter, value: FunctionSpec?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("name")
        writer.value(value.name)
        writer.name("parameters")
        parametersAdapter.toJson(writer, value.parameters)
        writer.name("description")
        writer.value(value.description)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): FunctionSpec? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Every bit starts set, meaning "use the default". Reading a key clears its bit: bit 1 for
        // parameters and bit 2 for description.
        var mask0 = -1
        var name: String? = null
        var parameters: Any? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    name = reader.nextString()
                }
                1 -> {
                    parameters = parametersAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // replaces the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        description = reader.nextString()
                    }
                    // Description works the same way: an explicit null is skipped but still clears
                    // the bit, so null is passed instead of the default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var missingProperty: StringBuilder? = null
        if (name == null) {
            missingProperty = missingProperty.appendNullableError("name")
        }
        if (missingProperty != null) {
            missingProperty.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(missingProperty.toString())
        }
        // All defaulted parameters present: call the primary constructor, otherwise let the synthetic one fill in defaults.
        return if (mask0 == 0xfffffff9.toInt()) {
            FunctionSpec(
                name = name!!,
                parameters = parameters,
                description = description
            )
        } else {
            // Example: input with only name and description leaves mask0 at 0xfffffffb. Bit 1 is
            // still set, so the synthetic constructor substitutes the default for parameters while
            // keeping the passed description.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: FunctionSpec::class.java.getDeclaredConstructor(String::class.java, Any::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { constructorRef = it }
            // mask0 is passed as the int that selects which arguments take defaults, and the
            // trailing null fills the marker parameter.
            localConstructor.newInstance(
                name,
                parameters,
                description,
                mask0,
                null
            )
        }
    }
}
