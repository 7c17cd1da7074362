/*
 * Converts Choice values to and from JSON objects with the members index, message, delta and
 * finish_reason, where the message member is bound to the msg property. The nested ChoiceDetail
 * and FinishReason values go through adapters that are fetched from the Moshi instance once, at
 * construction. The index is read and written directly as an int. fromJson requires index and
 * leaves the other three properties null when they are absent.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.model.FinishReason
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiChoiceJsonAdapter(moshi: Moshi): NamedJsonAdapter<Choice>("KotshiJsonAdapter(Choice)") {
    private val msgAdapter = moshi.adapter<ChoiceDetail?>(ChoiceDetail::class.java, emptySet(), "msg")

    private val deltaAdapter = moshi.adapter<ChoiceDetail?>(ChoiceDetail::class.java, emptySet(), "delta")

    private val finish_reasonAdapter = moshi.adapter<FinishReason?>(FinishReason::class.java, emptySet(), "finish_reason")

    /**
     * Positions in this list are the numbers that selectName returns, so branches 0 to 3 in
     * fromJson must keep this same order; inserting a name here shifts every later branch.
     */
    private val options = JsonReader.Options.of("index", "message", "delta", "finish_reason")

    override fun toJson(writer: JsonWriter, value: Choice?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Every member is written, nulls included, and whether a null member actually reaches the
        // output is left to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("index")
        writer.value(value.index)
        writer.name("message")
        msgAdapter.toJson(writer, value.msg)
        writer.name("delta")
        deltaAdapter.toJson(writer, value.delta)
        writer.name("finish_reason")
        finish_reasonAdapter.toJson(writer, value.finish_reason)
        writer.endObject()
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): Choice? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // An Int has no null state, so this flag records whether index was really read; without
        // it, a missing index would silently become 0.
        var indexIsSet = false
        var index: Int = 0
        var msg: ChoiceDetail? = null
        var delta: ChoiceDetail? = null
        var finish_reason: FinishReason? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for index is consumed and ignored, which leaves the flag false and
                // so raises the missing-property error below; for example, {"index":null} fails
                // the same way as {}.
                0 -> if (reader.peek() != JsonReader.Token.NULL) {
                    index = reader.nextInt()
                    indexIsSet = true
                } else {
                    reader.skipValue()
                }
                1 -> msg = msgAdapter.fromJson(reader)
                2 -> delta = deltaAdapter.fromJson(reader)
                3 -> finish_reason = finish_reasonAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value leaves the reader at the next member,
                    // so unrecognised members never break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        run {
            // The error is built only after the whole object has been consumed, and the reader's
            // path is appended so the failure can be located in the input.
            var errorBuilder: StringBuilder? = null
            if (!indexIsSet) {
                errorBuilder = errorBuilder.appendNullableError("index")
            }
            if (errorBuilder != null) {
                errorBuilder.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(errorBuilder.toString())
            }
        }
        val result = Choice(
            index = index,
            msg = msg,
            delta = delta,
            finish_reason = finish_reason
        )
        return result
    }
}
