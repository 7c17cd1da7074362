/*
 * Converts ErrorDetail to and from a JSON object with an ErrorCode "type", which Moshi's ErrorCode
 * adapter reads and writes, and a string "message". Unknown keys are skipped, and both fields must
 * be present and non-null or reading fails.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.anthropic.ErrorCode
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION")
class KotshiErrorDetailJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<ErrorDetail>("KotshiJsonAdapter(ErrorDetail)") {
    private val typeAdapter: JsonAdapter<ErrorCode> = moshi.adapter<ErrorCode>(ErrorCode::class.java, emptySet(), "type")
    private val options: JsonReader.Options = JsonReader.Options.of("type", "message")

    override fun toJson(writer: JsonWriter, value: ErrorDetail?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("message")
        writer.value(value.message)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ErrorDetail? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ErrorDetail>()
        }

        var localType: ErrorCode? = null
        var localMessage: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> localType = typeAdapter.fromJson(reader)
                // A JSON null message is skipped rather than stored, which leaves localMessage
                // null so the check below reports it as missing.
                1 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    localMessage = reader.nextString()
                }
                -1 -> {
                    // Keys other than type and message are dropped together with their values,
                    // nested objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Errors collect in one builder, so when both type and message are absent a single
        // exception names both fields, followed by the reader's path.
        var localError: StringBuilder? = null
        if (localType == null) {
            localError = localError.appendNullableError("type")
        }
        if (localMessage == null) {
            localError = localError.appendNullableError("message")
        }
        if (localError != null) {
            localError.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(localError.toString())
        }

        // These non-null assertions cannot fail, because any null would have thrown above.
        return ErrorDetail(localType!!, localMessage!!)
    }
}
