/*
 * Reads and writes ToolCall: required strings id and type, a required FunctionCall under
 * "function", and a nullable integer index. Writing emits all four fields and delegates the
 * function object to the FunctionCall adapter obtained from Moshi. Reading collects fields in any
 * order, skips unknown keys and reports every missing required field in one exception. It then
 * builds the value either directly or through Kotlin's default-argument constructor, depending on
 * whether "index" appeared.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@InternalKotshiApi
@Suppress(
    "DEPRECATION",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "REDUNDANT_PROJECTION",
    "RedundantVisibilityModifier",
    "unused"
)
public class KotshiToolCallJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ToolCall>("KotshiJsonAdapter(ToolCall)") {
    /**
     * The "function" field name is passed so Moshi can mention it in messages about this adapter.
     */
    private val functionAdapter: JsonAdapter<FunctionCall> =
        moshi.adapter(FunctionCall::class.java, emptySet(), "function")

    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "type",
        "function",
        "index",
    )

    /**
     * Filled lazily on the first read without "index"; volatile so other threads see the cached
     * value.
     */
    @Volatile
    private var defaultConstructor: Constructor<ToolCall>? = null

    public override fun toJson(writer: JsonWriter, `value`: ToolCall?): Unit {
        if (`value` == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("id").value(value.id)
        writer.name("type").value(value.type)
        writer.name("function")
        functionAdapter.toJson(writer, value.function)
        writer.name("index").value(value.index)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): ToolCall? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        var id: String? = null
        var type: String? = null
        var function: FunctionCall? = null
        var index: Int? = null
        var `$mask`: Int = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for id or type is skipped and leaves the variable null, which is
                    // then reported as missing.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        id = reader.nextString()
                    }
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        type = reader.nextString()
                    }
                }
                // If the function adapter returns null, for example for a JSON null, the required
                // check below rejects it.
                2 -> function = functionAdapter.fromJson(reader)
                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        index = reader.nextInt()
                    }
                    // Clearing bit 3 marks index, the fourth constructor parameter, as supplied,
                    // even when its value is null.
                    `$mask` = `$mask` and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var error_builder: StringBuilder? = null
        // All three checks run before anything is thrown, so one message lists every missing
        // field, with the reader path appended.
        if (id == null) {
            error_builder = error_builder.appendNullableError("id")
        }
        if (type == null) {
            error_builder = error_builder.appendNullableError("type")
        }
        if (function == null) {
            error_builder = error_builder.appendNullableError("function")
        }
        if (error_builder != null) {
            error_builder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error_builder.toString())
        }
        // Only index is tracked in the mask. When "index" is present, the mask is 0xfffffff7 and
        // the normal constructor runs. A body with id, type and function but no index keeps every
        // bit set and takes the reflective path.
        if (`$mask` == 0xfffffff7.toInt()) {
            val result = ToolCall(
                id = id as String,
                type = type as String,
                function = function as FunctionCall,
                index = index,
            )
            return result
        }
        var defaultConstructor: Constructor<ToolCall>? = this.defaultConstructor
        if (defaultConstructor == null) {
            // The parameter list is the four fields with index boxed, then the int mask and
            // DefaultConstructorMarker, matching Kotlin's synthetic default-argument constructor.
            defaultConstructor = ToolCall::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, FunctionCall::class.java, Int::class.javaObjectType,
                Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
            this.defaultConstructor = defaultConstructor
        }
        // With bit 3 set, the constructor ignores the null index passed here and substitutes
        // index's declared default.
        val result = defaultConstructor.newInstance(
            id,
            type,
            function,
            index,
            `$mask`,
            null,
        )
        return result
    }
}
