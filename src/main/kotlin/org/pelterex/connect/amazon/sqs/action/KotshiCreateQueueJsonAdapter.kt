/*
 * Converts CreateQueue to and from a JSON object keyed QueueName, Tags and Attributes, handing
 * each value to an adapter taken from Moshi when this adapter is built. Reading fails with a
 * JsonDataException when QueueName is absent or null. It also tracks in a bit mask which of Tags
 * and Attributes appeared, so that absent ones can take their declared defaults through a
 * constructor found by reflection and cached after first use.
 */
package org.pelterex.connect.amazon.sqs.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.sqs.model.QueueName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiCreateQueueJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreateQueue>("KotshiJsonAdapter(CreateQueue)") {
    private val queueNameAdapter: JsonAdapter<QueueName> = moshi.adapter(QueueName::class.java, kotlin.collections.emptySet(), "QueueName")
    private val tagsAdapter: JsonAdapter<kotlin.collections.Map<kotlin.String, kotlin.String>> = moshi.adapter(Types.newParameterizedType(kotlin.collections.Map::class.java, kotlin.String::class.java, kotlin.String::class.java), kotlin.collections.emptySet(), "Tags")
    private val attributesAdapter: JsonAdapter<kotlin.collections.Map<kotlin.String, kotlin.String>> = moshi.adapter(Types.newParameterizedType(kotlin.collections.Map::class.java, kotlin.String::class.java, kotlin.String::class.java), kotlin.collections.emptySet(), "Attributes")
    /**
     * selectName returns the index of a key in this list, so the order here must match the 0, 1
     * and 2 branches in fromJson; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "QueueName",
            "Tags",
            "Attributes")

    override fun toJson(writer: JsonWriter, value: CreateQueue?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            queueNameAdapter.toJson(writer.name("QueueName"), value.queueName)
            tagsAdapter.toJson(writer.name("Tags"), value.tags)
            attributesAdapter.toJson(writer.name("Attributes"), value.attributes)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): CreateQueue? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<CreateQueue>()
        }
        var queueName: QueueName? = null
        var tags: kotlin.collections.Map<kotlin.String, kotlin.String>? = null
        var attributes: kotlin.collections.Map<kotlin.String, kotlin.String>? = null
        // Each optional property that is present clears its bit; -7 means all were present
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    queueName = queueNameAdapter.fromJson(reader)
                }
                1 -> {
                    // The bit is cleared before the value is read, so a Tags key holding JSON null
                    // still counts as present and passes null rather than the default.
                    mask = mask and 2.inv()
                    tags = tagsAdapter.fromJson(reader)
                }
                2 -> {
                    mask = mask and 4.inv()
                    attributes = attributesAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are skipped together with their value so the loop can go on to
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: java.lang.StringBuilder? = null
        if (queueName == null) {
            errorBuilder = errorBuilder.appendNullableError("QueueName")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // With both optional keys present the mask is -1 and not 2 and not 4, which is -7. With
        // only Tags present it is -3, bit 4 stays set, and the defaults path is taken.
        @Suppress("UNCHECKED_CAST")
        return if (mask == -7) {
            CreateQueue(
                    queueName = queueName!!,
                    tags = tags, 
                    attributes = attributes
                )
        } else {
            // Synthetic constructor that applies defaults for properties whose mask bit is still set
            val localConstructor: Constructor<CreateQueue> = run {
                // The constructor is looked up only while the volatile field is still null, and is
                // stored there for later calls; two threads racing may each do the lookup.
                var constructor: Constructor<CreateQueue>? = this.defaultConstructor
                if (constructor == null) {
                    constructor = CreateQueue::class.java.getDeclaredConstructor(               QueueName::class.java, 
                     kotlin.collections.Map::class.java, 
                     kotlin.collections.Map::class.java, 
                     kotlin.Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                    this.defaultConstructor = constructor
                }
                constructor as Constructor<CreateQueue>
            }
            // The mask tells the constructor which parameters to replace with defaults, and the
            // final null fills the DefaultConstructorMarker slot.
            localConstructor.newInstance(queueName, tags, attributes,
                    mask, null)
        }
    }

    @Volatile
    private var defaultConstructor: Constructor<CreateQueue>? = null
}
