/*
 * Converts DescribedStream to and from a JSON object with the single key streamInfo. That value is
 * read and written by a StreamInfo adapter obtained from Moshi at construction. Reading skips
 * unrecognised keys, and it throws JsonDataException naming streamInfo and the reader path if that
 * field is still null after the object ends.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiDescribedStreamJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DescribedStream>("KotshiJsonAdapter(DescribedStream)") {
    private val streamInfoAdapter: JsonAdapter<StreamInfo> = moshi.adapter(StreamInfo::class.java, emptySet(), "streamInfo")

    /**
     * "streamInfo" is at index 0, which fromJson matches; every other name maps to -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "streamInfo")

    @Throws(IOException::class)
    public override fun toJson(writer: JsonWriter, value: DescribedStream?) {
        // A null DescribedStream is written as JSON null.
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("streamInfo")
            this.streamInfoAdapter.toJson(writer, value.streamInfo)
            writer.endObject()
        }
    }

    @Throws(IOException::class)
    public override fun fromJson(reader: JsonReader): DescribedStream? {
        // A JSON null where the object should be returns null.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        } else {
            var streamInfo: StreamInfo? = null
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(this.options)) {
                    -1 -> {
                        // Unrecognised entries are skipped as whole name and value pairs.
                        reader.skipName()
                        reader.skipValue()
                    }
                    // A duplicate streamInfo key replaces the earlier value.
                    0 -> streamInfo = this.streamInfoAdapter.fromJson(reader)
                }
            }
            reader.endObject()
            var errorBuilder: StringBuilder? = null
            // A missing or null streamInfo is reported instead of being passed to the constructor.
            if (streamInfo == null) {
                errorBuilder = errorBuilder.appendNullableError("streamInfo")
            }
            if (errorBuilder != null) {
                errorBuilder.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(errorBuilder.toString())
            } else {
                return DescribedStream(streamInfo!!)
            }
        }
    }
}
