/*
 * Converts PartitionOffsetRequest to and from a JSON object with the two fields "topic" and
 * "partition". Each field's value is handed to the Topic or PartitionId adapter that Moshi
 * supplies. Reading collects both fields in any order and skips names it does not know. It then
 * checks that both are present and throws one JsonDataException that lists every field that is
 * missing.
 */
package org.pelterex.connect.kafka.rest.v2.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.kafka.rest.model.PartitionId
import org.pelterex.connect.kafka.rest.model.Topic
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [PartitionOffsetRequest]
 */
@InternalKotshiApi
class KotshiPartitionOffsetRequestJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<PartitionOffsetRequest>("KotshiJsonAdapter(PartitionOffsetRequest)") {

    /**
     * Both delegate adapters are looked up once, when this adapter is built. The empty annotation
     * set asks Moshi for the plain adapter of each type, and the field name only labels a failed
     * lookup.
     */
    private val topicAdapter: JsonAdapter<Topic> = moshi.adapter(Topic::class.java, kotlin.collections.emptySet(), "topic")
    private val partitionAdapter: JsonAdapter<PartitionId> = moshi.adapter(PartitionId::class.java, kotlin.collections.emptySet(), "partition")

    /**
     * A null request is written as JSON null. Otherwise the two fields are always written in this
     * order, and `run` passes the writer returned by `name` on to the delegate.
     */
    override fun toJson(writer: JsonWriter, value: PartitionOffsetRequest?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("topic").run { topicAdapter.toJson(this, value.topic) }
        writer.name("partition").run { partitionAdapter.toJson(this, value.partition) }
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): PartitionOffsetRequest? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<PartitionOffsetRequest>()
        }
        var topic: Topic? = null
        var partition: PartitionId? = null


        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of the name in OPTIONS, or -1 for any other name. For
            // example, {"extra":1,"partition":0,"topic":"t"} skips "extra" and fills both
            // variables. A repeated name simply overwrites the earlier value.
            when (reader.selectName(OPTIONS)) {
                0 -> {
                    topic = topicAdapter.fromJson(reader)
                }

                1 -> {
                    partition = partitionAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        // The two checks add to one builder, so a body like {} reports both "topic" and
        // "partition" in a single message. The path is read after endObject.
        var error: StringBuilder? = null
        if (topic == null) {
            error = error.appendNullableError("topic")
        }
        if (partition == null) {
            error = error.appendNullableError("partition")
        }
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }

        return PartitionOffsetRequest(
            topic = topic!!,
            partition = partition!!
        )
    }

    /**
     * The order of these names must match the branch indices 0 and 1 in fromJson.
     */
    private val OPTIONS: JsonReader.Options = JsonReader.Options.of("topic","partition")
}
