/*
 * Converts the Files page wrapper, a FileMetadata list plus an optional next_page string, to and
 * from JSON. The list goes through a Moshi list adapter, which uses whatever adapter Moshi
 * resolves for FileMetadata. data is required. Whether next_page was seen is tracked in a bit
 * mask: a present key, even null, uses the primary constructor, while an absent key goes to a
 * cached reflective constructor that applies the default.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token.NULL
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@InternalKotshiApi
@Suppress("FunctionName", "RedundantExplicitType", "LocalVariableName")
class KotshiFilesJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Files>("KotshiJsonAdapter(Files)") {
    /**
     * Types.newParameterizedType builds the List<FileMetadata> type, so Moshi supplies a list
     * adapter that keeps the element type.
     */
    private val dataAdapter: JsonAdapter<List<FileMetadata>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FileMetadata::class.java), emptySet(), "data")

    private val options: JsonReader.Options = JsonReader.Options.of("data", "next_page")

    override fun toJson(writer: JsonWriter, value: Files?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("next_page")
        writer.value(value.next_page)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<Files>? = null

    override fun fromJson(reader: JsonReader): Files? {
        if (reader.peek() == NULL) {
            return reader.nextNull<Files?>()
        }
        var bitMask = -1
        var data: List<FileMetadata>? = null
        var next_page: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> data = dataAdapter.fromJson(reader)
                // Bit 1 is cleared whether next_page is a string or a JSON null, so an explicit
                // null stays null and only an absent key leaves the bit set.
                1 -> {
                    if (reader.peek() == NULL ) {
                        reader.skipValue()
                    } else {
                        next_page = reader.nextString()
                    }
                    bitMask = bitMask and 0x00000002.inv()
                }
            }
        }
        reader.endObject()
        var _mask: Int
        run {
            var _missingProperties: StringBuilder? = null
            // data is the only required key; an absent data, or one its adapter returns as null,
            // throws with the reader's path.
            if (data == null) {
                _missingProperties = _missingProperties.appendNullableError("data")
            }
            _mask = bitMask
            if (_missingProperties != null) {
                _missingProperties.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(_missingProperties.toString())
            }
        }
        // Bits still set mark properties left to their defaults; -3 means next_page was present
        @Suppress("UNCHECKED_CAST")
        return if (_mask == -3) Files(
            data = data!!,
            next_page = next_page
        ) else {
            // With next_page absent the mask stays -1, so the defaults constructor discards the
            // null that is passed and uses the declared default; the constructor found here is
            // cached in constructorRef for later calls.
            val localConstructor = this.constructorRef
                ?: Files::class.java.getDeclaredConstructor(
                    List::class.java,
                    String::class.java,
                    Int::class.java,
                    DefaultConstructorMarker::class.java
                ).also { this.constructorRef = it }
            localConstructor.newInstance(data, next_page, _mask, null)
        }
    }
}
