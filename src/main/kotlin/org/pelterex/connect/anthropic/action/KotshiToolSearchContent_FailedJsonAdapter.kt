/*
 * Converts ToolSearchContent.Failed to and from JSON, and writes the fixed label
 * "tool_search_tool_result_error" along with error_code and error_message. error_code goes through
 * an ErrorCode adapter from Moshi and is required. error_message is nullable and defaultable, and
 * a bit mask tracks it to decide between the direct constructor and a cached reflected one.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.anthropic.ErrorCode
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@InternalKotshiApi
@Suppress("RedundantVisibilityModifier")
public class KotshiToolSearchContent_FailedJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ToolSearchContent.Failed>("KotshiJsonAdapter(ToolSearchContent.Failed)") {
    private val error_codeAdapter: JsonAdapter<ErrorCode> = moshi.adapter(ErrorCode::class.java, emptySet(), "error_code")

    private val options: JsonReader.Options = JsonReader.Options.of("error_code", "error_message", "type")

    @Volatile
    private var defaultConstructor: Constructor<ToolSearchContent.Failed>? = null

    override fun toJson(writer: JsonWriter, value: ToolSearchContent.Failed?): Unit {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        // This adapter writes the label, so output read back through the ToolSearchContent adapter
        // selects Failed again.
        writer.name("type").value("tool_search_tool_result_error")
        // --- error_code
        writer.name("error_code")
        error_codeAdapter.toJson(writer, value.error_code)
        writer.name("error_message").value(value.error_message)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ToolSearchContent.Failed? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var error_code: ErrorCode? = null
        var error_message: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The result may be null, which the required check below rejects.
                0 -> error_code = error_codeAdapter.fromJson(reader)
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        error_message = reader.nextString()
                    }
                    // The bit for error_message is cleared whether the value was a string or null,
                    // so an explicit null is passed through instead of the default; only a missing
                    // key keeps the default.
                    mask0 = mask0 and 0x2.inv()
                }
                // The type value is consumed and discarded, since the class fixes it; a non-string
                // value makes nextString throw.
                2 -> reader.nextString()
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // A missing or null error_code ends in a JsonDataException carrying the reader path.
        if (error_code == null) {
            errorBuilder = errorBuilder.appendNullableError("error_code")
        }

        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        // Example: with error_message present, mask0 is -1 and ~2, i.e. 0xfffffffd, and the direct
        // constructor runs; without it, mask0 stays -1.
        @Suppress("UNCHECKED_CAST") return if (mask0 == 0xfffffffd.toInt()) {
            ToolSearchContent.Failed(error_code = error_code as ErrorCode, error_message = error_message)
        } else {
            // Looked up once by reflection in the shape of Kotlin's defaults constructor and kept
            // in the volatile field.
            val localConstructor: Constructor<ToolSearchContent.Failed> = this.defaultConstructor
                ?: ToolSearchContent.Failed::class.java.getDeclaredConstructor(
                    ErrorCode::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                ).also { this.defaultConstructor = it }
            localConstructor.newInstance(
                error_code,
                error_message,
                mask0,
                null
            )
        }
    }
}
