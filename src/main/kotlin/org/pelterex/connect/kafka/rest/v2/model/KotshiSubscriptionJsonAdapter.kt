/*
 * Converts Subscription to and from a JSON object whose one required field "topics" holds an array
 * of Topic values. Moshi's list adapter decodes the array and hands each element to the Topic
 * adapter. Names it does not know are skipped, and "topics" is checked after the object closes.
 */
package org.pelterex.connect.kafka.rest.v2.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.kafka.rest.model.Topic
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [Subscription]
 */
@InternalKotshiApi
class KotshiSubscriptionJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<Subscription>("KotshiJsonAdapter(Subscription)") {

    /**
     * A parameterized List<Topic> type is used so that Moshi supplies an adapter for the whole
     * array. Each element is decoded by whatever Topic adapter Moshi has registered.
     */
    private val topicsAdapter: JsonAdapter<List<Topic>> = moshi.adapter(Types.newParameterizedType(List::class.java, Topic::class.java), kotlin.collections.emptySet(), "topics")

    /**
     * A null subscription is written as JSON null. Otherwise the "topics" field is always written,
     * even when the list is empty.
     */
    override fun toJson(writer: JsonWriter, value: Subscription?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("topics").run { topicsAdapter.toJson(this, value.topics) }
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Subscription? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Subscription>()
        }
        var topics: List<Topic>? = null


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(OPTIONS)) {
                0 -> {
                    topics = topicsAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        var error: StringBuilder? = null
        // {"topics":[]} yields a Subscription with no topics, while {} or {"topics":null} throws
        // here. The message gives the reader path after the object.
        if (topics == null) {
            error = error.appendNullableError("topics")
        }
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }

        return Subscription(
            topics = topics!!
        )
    }

    /**
     * Index 0 here must stay in step with the single branch in fromJson.
     */
    private val OPTIONS: JsonReader.Options = JsonReader.Options.of("topics")
}
