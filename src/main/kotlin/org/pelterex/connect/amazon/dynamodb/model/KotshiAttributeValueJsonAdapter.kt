/*
 * Converts AttributeValue objects to and from a JSON object whose ten keys are B, BOOL, BS, L, M,
 * N, NS, NULL, S and SS. Blob, collection and map members go through delegate adapters taken once
 * from the Moshi instance at construction, while booleans and strings are read and written
 * directly on the stream. Reading records which keys were seen in a bit mask. When all ten keys
 * appeared, it calls the primary constructor. When any key was missing, it calls a defaulting
 * constructor, which is found by reflection and cached across calls.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.model.Base64Blob
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiAttributeValueJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<AttributeValue>("KotshiJsonAdapter(AttributeValue)") {

    /**
     * Delegate adapters are resolved once per adapter instance, so each read or write only calls
     * into them; the third argument passes the property name along to Moshi.
     */
    private val bAdapter: JsonAdapter<Base64Blob?> = moshi.adapter<Base64Blob?>(
        Base64Blob::class.java,
        emptySet(),
        "B"
    )

    private val bSAdapter: JsonAdapter<Set<Base64Blob>?> = moshi.adapter<Set<Base64Blob>?>(
        Types.newParameterizedType(Set::class.java, Base64Blob::class.java),
        emptySet(),
        "BS"
    )

    /**
     * L and M hold AttributeValue again, so nested items go through whatever adapter this Moshi
     * instance holds for AttributeValue, recursing as deep as the input nests.
     */
    private val lAdapter: JsonAdapter<List<AttributeValue>?> = moshi.adapter<List<AttributeValue>?>(
        Types.newParameterizedType(List::class.java, AttributeValue::class.java),
        emptySet(),
        "L"
    )

    private val mAdapter: JsonAdapter<Map<AttributeName,
        AttributeValue>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java, AttributeName::class.java, AttributeValue::class.java),
        emptySet(),
        "M")

    /**
     * NS keeps its numbers as strings, which is why it has the same Set<String> type as SS.
     */
    private val nSAdapter: JsonAdapter<Set<String>?> = moshi.adapter<Set<String>?>(
        Types.newParameterizedType(Set::class.java, String::class.java),
        emptySet(),
        "NS"
    )

    private val sSAdapter: JsonAdapter<Set<String>?> = moshi.adapter<Set<String>?>(
        Types.newParameterizedType(Set::class.java, String::class.java),
        emptySet(),
        "SS"
    )

    /**
     * Order matters: selectName returns the index of the matched name, and each index owns one
     * mask bit in fromJson, so index 0 (B) is bit 0x1 and index 9 (SS) is bit 0x200.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "B",
        "BOOL",
        "BS",
        "L",
        "M",
        "N",
        "NS",
        "NULL",
        "S",
        "SS"
      )

    @Volatile
    private var defaultConstructor: Constructor<AttributeValue>? = null

    override fun toJson(writer: JsonWriter, value_: AttributeValue?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        // Every key is written, absent members included; whether a null member shows up in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("B")
        bAdapter.toJson(writer, value_.b)
        writer.name("BOOL").value(value_.bOOL)
        writer.name("BS")
        bSAdapter.toJson(writer, value_.bS)
        writer.name("L")
        lAdapter.toJson(writer, value_.l)
        writer.name("M")
        mAdapter.toJson(writer, value_.m)
        writer.name("N").value(value_.n)
        writer.name("NS")
        nSAdapter.toJson(writer, value_.nS)
        writer.name("NULL").value(value_.nULL)
        writer.name("S").value(value_.s)
        writer.name("SS")
        sSAdapter.toJson(writer, value_.sS)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AttributeValue? {
        // A JSON null token yields a null AttributeValue, not an object with every member empty.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // All bits start set and each recognized key clears its own, so a bit still set at the end
        // means that key never appeared. A key given as explicit null still clears its bit, so
        // that member ends up null instead of taking its default. A repeated key simply overwrites
        // the earlier value.
        var mask = -1
        var b: Base64Blob? = null
        var bBOOL: Boolean? = null
        var bS: Set<Base64Blob>? = null
        var l: List<AttributeValue>? = null
        var m: Map<AttributeName, AttributeValue>? = null
        var n: String? = null
        var nS: Set<String>? = null
        var nULL: Boolean? = null
        var s: String? = null
        var sS: Set<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    b = bAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    // BOOL is read straight from the stream, so a null token has to be consumed
                    // with skipValue, which leaves bBOOL null; any other non-boolean token makes
                    // nextBoolean throw.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        bBOOL = reader.nextBoolean()
                    }
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    bS = bSAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    l = lAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    m = mAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    // nextString also accepts a JSON number and returns its text, so N may arrive
                    // either as a number or as a string.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        n = reader.nextString()
                    }
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    nS = nSAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        nULL = reader.nextBoolean()
                    }
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        s = reader.nextString()
                    }
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    sS = sSAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1024 is -1 with the low ten bits cleared, reached only when all ten keys appeared, so
        // no defaults are needed and the primary constructor is called directly.
        return if (mask == -1024) {
            AttributeValue(
                b = b,
                bOOL = bBOOL,
                bS = bS,
                l = l,
                m = m,
                n = n,
                nS = nS,
                nULL = nULL,
                s = s,
                sS = sS
            )
        } else {
            // Some properties were absent, so the synthetic constructor applies their defaults.
            val localConstructor = defaultConstructor ?: AttributeValue::class.java.getDeclaredConstructor(
                Base64Blob::class.java,
                Boolean::class.javaObjectType,
                Set::class.java,
                List::class.java,
                Map::class.java,
                String::class.java,
                Set::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                Set::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { defaultConstructor = it }
            // The mask tells the constructor which parameters to replace with defaults. For
            // example, with only S present the mask is -1 and not 0x100 = -257, so every member
            // but s takes its default. The lookup above lists the ten member types in order, using
            // boxed Boolean for the nullable flags, then the Int mask and the marker, which is
            // passed as null.
            localConstructor.newInstance(b, bBOOL, bS, l, m, n, nS, nULL, s, sS, mask, null)
        }
    }
}
