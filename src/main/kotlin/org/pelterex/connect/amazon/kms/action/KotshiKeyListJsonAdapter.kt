/*
 * Converts KeyList to and from a JSON object with "Keys" and "NextMarker", using a Moshi list
 * adapter for the entries and a plain string for the marker. fromJson records in a bit mask
 * whether NextMarker appeared. If it did, fromJson calls the KeyList constructor directly; if not,
 * it calls the default-argument constructor found by reflection and cached in defaultConstructor.
 * A missing Keys fails the read.
 */
package org.pelterex.connect.amazon.kms.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.kms.model.KeyEntry
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiKeyListJsonAdapter(moshi: Moshi) : NamedJsonAdapter<KeyList>("KotshiJsonAdapter(KeyList)") {
    private val keysAdapter: JsonAdapter<List<KeyEntry>> = moshi.adapter(Types.newParameterizedType(List::class.java, KeyEntry::class.java), setOf(), "Keys")

    private val options: JsonReader.Options = JsonReader.Options.of("Keys", "NextMarker")

    @Volatile
    private var defaultConstructor: Constructor<KeyList>? = null

    override fun toJson(writer: JsonWriter, value: KeyList?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Keys")
        keysAdapter.toJson(writer, value.Keys)
        writer.name("NextMarker").value(value.NextMarker)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): KeyList? {
        if (reader.peek() === JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Each set bit marks a constructor parameter that should take its default; -1 sets all of
        // them, and a bit is cleared once its key is read.
        var mask = -1
        var keys: List<KeyEntry>? = null
        var nextMarker: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> keys = keysAdapter.fromJson(reader)
                1 -> {
                    if (reader.peek() === JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        nextMarker = reader.nextString()
                    }
                    // Bit 1 is cleared even for an explicit null, so {"NextMarker":null} yields
                    // null rather than the parameter's default.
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
        var error: StringBuilder? = null
        // An absent "Keys", or one read as null, throws JsonDataException naming the field and the
        // reader's path.
        if (keys == null) {
            error = error.appendNullableError("Keys")
        }
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }
        var result: KeyList? = null
        // The bit for Keys is never cleared, so -1 & 0xfffffffd = -3 means NextMarker was read;
        // without NextMarker the mask stays -1 and the reflective branch runs.
        if (mask == -3) {
            // All parameters present
            @Suppress("UNCHECKED_CAST")
            result = KeyList(
                    Keys = keys as List<KeyEntry>,
                    NextMarker = nextMarker
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = defaultConstructor ?: KeyList::class.java.getDeclaredConstructor(List::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
            result = localConstructor.newInstance(
                    keys,
                    nextMarker,
                    mask,
                    null
            )
        }
        return result
    }

}
