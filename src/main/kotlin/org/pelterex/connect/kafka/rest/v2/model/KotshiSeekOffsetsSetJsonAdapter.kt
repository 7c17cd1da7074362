/*
 * Converts SeekOffsetsSet to and from a JSON object whose single required field "offsets" holds an
 * array of SeekOffset. The list adapter from Moshi decodes the array and hands each element to the
 * SeekOffset adapter. Other names are skipped, and an "offsets" field that is absent or null ends
 * in a JsonDataException.
 */
package org.pelterex.connect.kafka.rest.v2.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [SeekOffsetsSet]
 */
@InternalKotshiApi
class KotshiSeekOffsetsSetJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<SeekOffsetsSet>("KotshiJsonAdapter(SeekOffsetsSet)") {

    /**
     * The parameterized List<SeekOffset> type makes Moshi return a collection adapter that
     * delegates each element to the registered SeekOffset adapter.
     */
    private val offsetsAdapter: JsonAdapter<List<SeekOffset>> = moshi.adapter(Types.newParameterizedType(List::class.java, SeekOffset::class.java), kotlin.collections.emptySet(), "offsets")

    /**
     * A null set is written as JSON null. Otherwise the list is written under "offsets", and an
     * empty list produces [].
     */
    override fun toJson(writer: JsonWriter, value: SeekOffsetsSet?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("offsets").run { offsetsAdapter.toJson(this, value.offsets) }
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): SeekOffsetsSet? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<SeekOffsetsSet>()
        }
        var offsets: List<SeekOffset>? = null


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(OPTIONS)) {
                0 -> {
                    offsets = offsetsAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        var error: StringBuilder? = null
        // An empty array passes this check. Only a field that is absent or decodes to null is
        // rejected, and the path is appended to the message.
        if (offsets == null) {
            error = error.appendNullableError("offsets")
        }
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }

        return SeekOffsetsSet(
            offsets = offsets!!
        )
    }

    /**
     * This single name maps to index 0 in fromJson. Any other name returns -1 and is skipped.
     */
    private val OPTIONS: JsonReader.Options = JsonReader.Options.of("offsets")
}
