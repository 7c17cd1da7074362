/*
 * Converts SeekOffset to and from a JSON object with the three required fields "topic",
 * "partition" and "offset". Each value is handed to the Topic, PartitionId or Offset adapter that
 * Moshi supplies. Reading fills local variables in whatever order the fields arrive, ignores names
 * it does not know, and then checks all three together. Any that are missing or null are listed in
 * one JsonDataException, and only after that check is the object built.
 */
package org.pelterex.connect.kafka.rest.v2.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.kafka.rest.model.Offset
import org.pelterex.connect.kafka.rest.model.PartitionId
import org.pelterex.connect.kafka.rest.model.Topic
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [SeekOffset]
 */
@InternalKotshiApi
class KotshiSeekOffsetJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<SeekOffset>("KotshiJsonAdapter(SeekOffset)") {

    /**
     * The three delegates are resolved once per adapter instance. If Moshi cannot supply one of
     * them, building this adapter fails before any JSON is read.
     */
    private val topicAdapter: JsonAdapter<Topic> = moshi.adapter(Topic::class.java, kotlin.collections.emptySet(), "topic")
    private val partitionAdapter: JsonAdapter<PartitionId> = moshi.adapter(PartitionId::class.java, kotlin.collections.emptySet(), "partition")
    private val offsetAdapter: JsonAdapter<Offset> = moshi.adapter(Offset::class.java, kotlin.collections.emptySet(), "offset")

    /**
     * A null SeekOffset is written as JSON null. Otherwise the three fields are always written, in
     * the order topic, partition, offset.
     */
    override fun toJson(writer: JsonWriter, value: SeekOffset?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("topic").run { topicAdapter.toJson(this, value.topic) }
        writer.name("partition").run { partitionAdapter.toJson(this, value.partition) }
        writer.name("offset").run { offsetAdapter.toJson(this, value.offset) }
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): SeekOffset? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<SeekOffset>()
        }
        var topic: Topic? = null
        var partition: PartitionId? = null
        var offset: Offset? = null


        reader.beginObject()
        while (reader.hasNext()) {
            // Indices 0 to 2 follow the order of OPTIONS, and -1 means an unknown name. Its name
            // and whole value are skipped so that the reader stays aligned on the next field. A
            // repeated field keeps its last value.
            when (reader.selectName(OPTIONS)) {
                0 -> {
                    topic = topicAdapter.fromJson(reader)
                }

                1 -> {
                    partition = partitionAdapter.fromJson(reader)
                }

                2 -> {
                    offset = offsetAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        // Each absent field adds to the same message. For example, {"topic":"t"} gives one
        // exception that names both partition and offset, followed by the reader path.
        var error: StringBuilder? = null
        if (topic == null) {
            error = error.appendNullableError("topic")
        }
        if (partition == null) {
            error = error.appendNullableError("partition")
        }
        if (offset == null) {
            error = error.appendNullableError("offset")
        }
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }

        // The non-null assertions cannot fail here, because the checks above already threw for any
        // null.
        return SeekOffset(
            topic = topic!!,
            partition = partition!!,
            offset = offset!!
        )
    }

    /**
     * Changing the order of these names would change which branch in fromJson receives each field.
     */
    private val OPTIONS: JsonReader.Options = JsonReader.Options.of("topic","partition","offset")
}
