/*
 * Converts MessageData to and from a JSON object with "Code" and "Value" strings, where either may
 * be null or missing. fromJson fills both locals while clearing one mask bit per key seen,
 * skipping unknown keys and their values. After the object closes, the mask decides whether the
 * direct constructor is enough. If it is not, Kotlin's defaults constructor is looked up once by
 * reflection and reused.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiMessageDataJsonAdapter :
    NamedJsonAdapter<MessageData>("KotshiJsonAdapter(MessageData)") {
    /**
     * Index 0 is "Code" and index 1 is "Value", matching the selectName branches below.
     */
    private val options = JsonReader.Options.of("Code", "Value")

    @OptIn(ExperimentalStdlibApi::class)
    override fun toJson(writer: JsonWriter, value: MessageData?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Code")
        writer.value(value.code)
        writer.name("Value")
        writer.value(value.value)
        writer.endObject()
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): MessageData? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var code: String? = null
        var value: String? = null
        // Bit 0 tracks "Code" and bit 1 tracks "Value"; a set bit tells the defaults constructor
        // to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is consumed and stored as null, and the bit is still cleared, so
                    // an explicit null overrides any default.
                    code = if (reader.peek() == JsonReader.Token.NULL) { reader.skipValue(); null } else { reader.nextString() }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    value = if (reader.peek() == JsonReader.Token.NULL) { reader.skipValue(); null } else { reader.nextString() }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both keys were seen; {"Code":"X"} leaves 0xfffffffd, so value falls
        // back to its default.
        return if (mask0 == 0xfffffffc.toInt()) {
            MessageData(
                code = code,
                value = value
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.defaultConstructor
                ?: MessageData::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                ).also { this.defaultConstructor = it }
            // The trailing null fills the DefaultConstructorMarker slot that the looked-up
            // signature requires.
            localConstructor.newInstance(
                /* code = */ code,
                /* value = */ value,
                /* mask0 = */ mask0,
                null
            )
        }
    }

    @Volatile
    private var defaultConstructor: Constructor<MessageData>? = null
}
