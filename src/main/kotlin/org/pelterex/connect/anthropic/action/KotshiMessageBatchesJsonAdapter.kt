/*
 * Converts a MessageBatches page to and from JSON: a list of batches under data, plus a has_more
 * flag and the first_id and last_id strings. Only data is required. For the other three fields,
 * fromJson records in a bitmask which ones were actually read, and it uses that mask to choose
 * between a direct constructor call and a cached reflective constructor that applies default
 * arguments.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
internal class KotshiMessageBatchesJsonAdapter(moshi: Moshi) : NamedJsonAdapter<MessageBatches>("KotshiJsonAdapter(MessageBatches)") {
    /**
     * The parameterized List type makes Moshi decode each element with whatever adapter it has for
     * MessageBatch.
     */
    private val dataAdapter: JsonAdapter<List<MessageBatch>> = moshi.adapter(Types.newParameterizedType(List::class.java, MessageBatch::class.java), emptySet(), "data")

    override fun toJson(writer: JsonWriter, value: MessageBatches?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("has_more")
        // has_more is written as a JSON boolean, and the two ids go straight to the writer as
        // strings.
        writer.value(value.has_more)
        writer.name("first_id")
        writer.value(value.first_id)
        writer.name("last_id")
        writer.value(value.last_id)
        writer.endObject()
    }

    private val options: JsonReader.Options = JsonReader.Options.of(
        "data", "has_more", "first_id", "last_id"
    )

    @Volatile
    private var defaultConstructor: Constructor<MessageBatches>? = null

    override fun fromJson(reader: JsonReader): MessageBatches? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<MessageBatches>()
        }
        // Bits 1, 2 and 3 stand for has_more, first_id and last_id, and a set bit means that
        // parameter takes its default; bit 0 for data is never cleared.
        var mask = -1
        var data: List<MessageBatch>? = null
        // false is only a placeholder; if has_more is never read, its bit stays set and the
        // constructor's default replaces it.
        var has_more = false
        var first_id: String? = null
        var last_id: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = dataAdapter.fromJson(reader)
                1 -> {
                    // A JSON null for has_more is skipped without clearing bit 2, so it is treated
                    // like an absent key.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        has_more = reader.nextBoolean()
                        mask = mask and 2.inv()
                    }
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        first_id = reader.nextString()
                    }
                    // first_id clears its bit even when the value is null, so an explicit null
                    // overrides its default; last_id below works the same way.
                    mask = mask and 4.inv()
                }
                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        last_id = reader.nextString()
                    }
                    mask = mask and 8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // data is the only required field. A missing data key and a JSON null both end in this
        // error, which includes the reader's path.
        var errorBuilder: StringBuilder? = null
        if (data == null) {
            errorBuilder = errorBuilder.appendNullableError("data")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        // -15 is -1 with bits 2, 4 and 8 cleared (-1 - 14), meaning all three optional keys were
        // read and has_more was not null. Without last_id, mask is -7 and the reflective path
        // runs.
        if (mask == -15) {
            return MessageBatches(
                data = data!!,
                has_more = has_more,
                first_id = first_id,
                last_id = last_id
            )
        } else {
            // The lookup matches the four properties plus the Int mask and the
            // DefaultConstructorMarker, which Kotlin uses to apply defaults to parameters whose
            // mask bit is set.
            val localConstructor: Constructor<MessageBatches> = this.defaultConstructor
                ?: MessageBatches::class.java.getDeclaredConstructor(
                    List::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                ).also { this.defaultConstructor = it }
            // The trailing null fills the marker slot, and values for defaulted parameters are
            // ignored in favour of their defaults.
            return localConstructor.newInstance(
                data,
                has_more,
                first_id,
                last_id,
                mask,
                null
            )
        }
    }
}
