/*
 * Maps EventBuses to and from a JSON object holding an EventBuses array and an optional NextToken
 * string. The list is read and written through Moshi's adapter for List of EventBus, while
 * NextToken is handled inline as a plain string. On reading, unknown keys are skipped, a missing
 * or null NextToken leaves the token null, and a missing or null EventBuses array makes fromJson
 * throw JsonDataException.
 */
package org.pelterex.connect.amazon.eventbridge.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.eventbridge.model.EventBus
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.io.IOException

@InternalKotshiApi
public class KotshiEventBusesJsonAdapter(moshi: Moshi) : NamedJsonAdapter<EventBuses>("KotshiJsonAdapter(EventBuses)") {
    /**
     * Built from a parameterized List type so Moshi supplies a list adapter whose elements go
     * through its EventBus adapter.
     */
    private val eventBusesAdapter: JsonAdapter<List<EventBus>> = moshi.adapter(Types.newParameterizedType(List::class.java, EventBus::class.java), emptySet(), "EventBuses")
    
    /**
     * Index 0 is EventBuses and index 1 is NextToken; the when below relies on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("EventBuses", "NextToken")
    
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: EventBuses?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("EventBuses")
        eventBusesAdapter.toJson(writer, value.eventBuses)
        writer.name("NextToken")
        // A null token goes through writer.value as a null, which Moshi writes as JSON null or
        // drops together with its name when the writer does not serialize nulls.
        writer.value(value.nextToken)
        writer.endObject()
    }
    
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): EventBuses? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<EventBuses>()
        }
        var eventBusesValue: List<EventBus>? = null
        var nextTokenValue: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> eventBusesValue = eventBusesAdapter.fromJson(reader)
                1 -> {
                    // An explicit null is consumed and leaves nextTokenValue null, the same result
                    // as an absent key.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        nextTokenValue = reader.nextString()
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
        // Only EventBuses is required; an empty array is accepted, but absence or null fails.
        if (eventBusesValue == null) {
            errorBuilder = errorBuilder.appendNullableError("EventBuses")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        return EventBuses(
            eventBuses = eventBusesValue!!,
            nextToken = nextTokenValue
        )
    }
}
