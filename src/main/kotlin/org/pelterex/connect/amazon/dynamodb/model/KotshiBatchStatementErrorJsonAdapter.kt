/*
 * Converts BatchStatementError to and from a JSON object with the keys Code and Message. Code goes
 * through a delegate adapter for ErrorCode taken from the Moshi instance, while Message is read
 * and written as a plain string. Reading records the keys it sees in a mask. It calls the primary
 * constructor when both keys appeared. Otherwise it calls a cached constructor, found by
 * reflection, that gives the missing members their defaults.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiBatchStatementErrorJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<BatchStatementError>("KotshiJsonAdapter(BatchStatementError)") {
    private val codeAdapter: JsonAdapter<ErrorCode> = moshi.adapter<ErrorCode>(
          ErrorCode::class.java, emptySet(), "Code")

    /**
     * Option index 0 (Code) owns mask bit 0x1 and index 1 (Message) owns bit 0x2 in fromJson, so
     * this order must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Code", "Message")

    @Volatile
    private var defaultConstructor: Constructor<BatchStatementError>? = null

    override fun toJson(writer: JsonWriter, value_: BatchStatementError?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Code")
        codeAdapter.toJson(writer, value_.code)
        writer.name("Message").value(value_.message)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): BatchStatementError? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // All bits start set and each recognized key clears its own; an explicit null still clears
        // the bit, so that member becomes null instead of its default.
        var mask = -1
        var code: ErrorCode? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = codeAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        message = reader.nextString()
                    }
                    mask = mask and 0x2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with both low bits cleared, meaning both keys were present and no defaults are
        // needed.
        return if (mask == -4) {
            BatchStatementError(
                  code = code,
                  message = message
            )
        } else {
            // Some properties were absent, so the synthetic constructor applies their defaults.
            val localConstructor = defaultConstructor ?: BatchStatementError::class.java.getDeclaredConstructor(
                ErrorCode::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { defaultConstructor = it }
            // For example, with only Code present the mask is -2, so bit 0x2 stays set and message
            // takes its default; an empty object keeps mask -1, so both members default. The
            // trailing marker argument is passed as null.
            localConstructor.newInstance(code, message, mask, null)
        }
    }
}
