/*
 * Converts RequestCounts to and from a JSON object of five integer counters: processing,
 * succeeded, errored, canceled and expired. Writing emits every counter in that fixed order.
 * Reading fills local ints and a bitmask recording which counters carried a number. When all five
 * did, it calls the constructor directly; otherwise it passes the mask to a defaults constructor
 * found by reflection and cached in a volatile field.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiRequestCountsJsonAdapter : NamedJsonAdapter<RequestCounts>("KotshiJsonAdapter(RequestCounts)") {
    /**
     * Position in this list is the index matched in fromJson and decides which mask bit the key
     * clears, from processing at bit 0 through expired at bit 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("processing", "succeeded", "errored", "canceled",
        "expired")

    @Volatile
    private var defaultConstructor: Constructor<RequestCounts>? = null

    override fun toJson(writer: JsonWriter, value: RequestCounts?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("processing")
        // The cast to Number selects JsonWriter's Number overload for the Int value.
        writer.value(value.processing as Number)
        writer.name("succeeded")
        writer.value(value.succeeded as Number)
        writer.name("errored")
        writer.value(value.errored as Number)
        writer.name("canceled")
        writer.value(value.canceled as Number)
        writer.name("expired")
        writer.value(value.expired as Number)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): RequestCounts? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<RequestCounts>()
        }

        // Zero is only a placeholder: when a counter's bit stays set, the reflective constructor
        // ignores the passed value and uses the parameter's default.
        var processing: Int = 0
        var succeeded: Int = 0
        var errored: Int = 0
        var canceled: Int = 0
        var expired: Int = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is consumed but leaves the bit set, so a null counter behaves
                    // like a missing one and gets its default.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        // nextInt throws if the value is not a number that fits in an Int.
                        processing = reader.nextInt()
                        mask0 = mask0 and 0xfffffffe.toInt()
                    }
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        succeeded = reader.nextInt()
                        mask0 = mask0 and 0xfffffffd.toInt()
                    }
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        errored = reader.nextInt()
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }
                }
                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        canceled = reader.nextInt()
                        mask0 = mask0 and 0xfffffff7.toInt()
                    }
                }
                4 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        expired = reader.nextInt()
                        mask0 = mask0 and 0xffffffef.toInt()
                    }
                }
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: all five counters present clears bits 0 to 4, giving 0xffffffe0. With expired
        // missing, the mask is 0xffffffef and the reflective path is taken.
        if (mask0 == 0xffffffe0.toInt()) {
            return RequestCounts(processing = processing, succeeded = succeeded,
                errored = errored, canceled = canceled, expired = expired)
        }

        // The constructor is looked up by its exact parameter list: five ints, then the int mask,
        // then the marker type, whose argument is always passed as null.
        val localConstructor: Constructor<RequestCounts> = this.defaultConstructor ?:
            RequestCounts::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java
                ).also { this.defaultConstructor = it }
        return localConstructor.newInstance(
            processing,
            succeeded,
            errored,
            canceled,
            expired,
            mask0,
            null
        )
    }
}
