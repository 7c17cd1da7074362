/*
 * Converts EventResults to and from a JSON object with an Entries array and a FailedEntryCount
 * integer. Both keys are required. Entries goes through Moshi's adapter for List of EventResult,
 * while the count is read and written inline. fromJson collects every missing field into one
 * JsonDataException message instead of stopping at the first.
 */
package org.pelterex.connect.amazon.eventbridge.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.io.IOException

@InternalKotshiApi
public class KotshiEventResultsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<EventResults>("KotshiJsonAdapter(EventResults)") {
    /**
     * Entry elements are converted by whatever EventResult adapter Moshi resolves, so per-entry
     * rules come from that adapter.
     */
    private val entriesAdapter: JsonAdapter<List<EventResult>> = moshi.adapter(Types.newParameterizedType(List::class.java, EventResult::class.java), emptySet(), "Entries")
    
    private val options: JsonReader.Options = JsonReader.Options.of("Entries", "FailedEntryCount")
    
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: EventResults?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Entries")
        entriesAdapter.toJson(writer, value.entries)
        writer.name("FailedEntryCount")
        writer.value(value.failedEntryCount)
        writer.endObject()
    }
    
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): EventResults? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<EventResults>()
        }
        var entriesValue: List<EventResult>? = null
        // The count is a primitive Int, so 0 cannot mark "unset"; failedEntryCountIsSet tracks
        // presence instead, since 0 is a valid count.
        var failedEntryCountValue: Int = 0
        var failedEntryCountIsSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> entriesValue = entriesAdapter.fromJson(reader)
                1 -> {
                    // A null count is skipped without setting the flag, so it fails below just
                    // like a missing key.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        // nextInt throws if the value is not an integer that fits in an Int, for
                        // example 1.5.
                        failedEntryCountValue = reader.nextInt()
                        failedEntryCountIsSet = true
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        if (entriesValue == null) {
            errorBuilder = errorBuilder.appendNullableError("Entries")
        }
        // When both keys are missing, appendNullableError is called twice on the same builder, so
        // one exception names Entries and FailedEntryCount together.
        if (!failedEntryCountIsSet) {
            errorBuilder = errorBuilder.appendNullableError("FailedEntryCount")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // The assertion holds because a null entriesValue always adds to errorBuilder and throws
        // above.
        return EventResults(
            entries = entriesValue!!,
            failedEntryCount = failedEntryCountValue
        )
    }
}
