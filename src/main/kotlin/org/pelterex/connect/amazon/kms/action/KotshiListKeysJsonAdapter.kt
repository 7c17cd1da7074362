/*
 * Converts ListKeys to and from a JSON object with "Limit" and "Marker", both nullable and neither
 * required. fromJson records which keys appeared in a bit mask. If both appeared, it calls the
 * constructor directly; otherwise it calls the reflective default-argument constructor cached in
 * defaultConstructor.
 */
package org.pelterex.connect.amazon.kms.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiListKeysJsonAdapter : NamedJsonAdapter<ListKeys>("KotshiJsonAdapter(ListKeys)") {
    private val options: JsonReader.Options = JsonReader.Options.of("Limit", "Marker")

    @Volatile
    private var defaultConstructor: Constructor<ListKeys>? = null

    override fun toJson(writer: JsonWriter, value: ListKeys?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        // The cast to Number? selects the JsonWriter overload that accepts a null limit.
        writer.name("Limit").value(value.limit as Number?)
        writer.name("Marker").value(value.marker)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ListKeys? {
        if (reader.peek() === JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var mask = -1
        var limit: Int? = null
        var marker: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    if (reader.peek() === JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        // nextInt fails on a value that is not an integer fitting in an Int.
                        limit = reader.nextInt()
                    }
                    // Bit 0 stands for Limit and bit 1 for Marker; each is cleared even when the
                    // value is an explicit null.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    if (reader.peek() === JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        marker = reader.nextString()
                    }
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var result: ListKeys? = null
        // -1 with bits 0 and 1 cleared is -4. For example, {"Limit":10} alone leaves -2, so Marker
        // takes its default through the reflective constructor.
        if (mask == -4) {
            // All parameters present
            result = ListKeys(
                    limit = limit,
                    marker = marker
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = defaultConstructor ?: ListKeys::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
            result = localConstructor.newInstance(
                    limit,
                    marker,
                    mask,
                    null
            )
        }
        return result
    }

}
