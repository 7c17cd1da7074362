/*
 * Converts RefusalDetails to and from JSON objects with the keys category, explanation and type,
 * and passes category to a RefusalCategory adapter taken from Moshi. Reading records in a bitmask
 * which constructor parameters were seen. When all three were seen it calls the constructor
 * directly; otherwise it uses a constructor found by reflection that fills in defaults for the
 * unseen parameters, and caches that constructor in a shared field.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiRefusalDetailsJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<RefusalDetails>("KotshiJsonAdapter(RefusalDetails)") {
    private val categoryAdapter: JsonAdapter<RefusalCategory> =
        moshi.adapter(RefusalCategory::class.java, emptySet(), "category")

    /**
     * The index order here (category 0, explanation 1, type 2) must match the branches in fromJson
     * and the mask bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "explanation", "type")

    @Volatile
    private var defaultConstructor: Constructor<RefusalDetails>? = null

    override fun toJson(writer: JsonWriter, value: RefusalDetails?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("category")
        categoryAdapter.toJson(writer, value.category)
        writer.name("explanation")
        writer.value(value.explanation)
        writer.name("type")
        writer.value(value.type)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): RefusalDetails? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<RefusalDetails>()
        }

        var category: RefusalCategory? = null
        var explanation: String? = null
        var type: String? = null
        // The mask starts with every bit set, and bit n is cleared once parameter n is read; a bit
        // still set tells the reflective constructor to apply that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    category = categoryAdapter.fromJson(reader)
                    // The bit is cleared even when the category adapter returns null, so an
                    // explicit JSON null is kept instead of the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        explanation = null
                    } else {
                        explanation = reader.nextString()
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // A JSON null type is skipped and its bit stays set, so type then takes its
                    // default just as if the key were absent.
                    if (reader.peek() == JsonReader.Token.NULL) {null?.let { type = it
                        mask0 = mask0 and 0xfffffffb.toInt()
                    } ?: run {
                        reader.skipValue()
                        }
                    } else {type = reader.nextString()
                        mask0 = mask0 and 0xfffffffb.toInt()}
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: all three keys present clears bits 0 to 2, leaving 0xfffffff8. If type is
        // missing, the mask is 0xfffffffc and the reflective path supplies its default. type!!
        // runs only when bit 2 was cleared by reading a string.
        if (mask0 == 0xfffffff8.toInt()) {
            return RefusalDetails(category = category, explanation = explanation,
                type = type!!)
        }

        // Concurrent first calls may each look the constructor up; whichever result is stored is
        // used afterwards.
        val localConstructor: Constructor<RefusalDetails> = this.defaultConstructor ?:
            RefusalDetails::class.java.getDeclaredConstructor(RefusalCategory::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
                ).also { this.defaultConstructor = it }
        return localConstructor.newInstance(
            category,
            explanation,
            type,
            mask0,
            null
        )
    }
}
