/*
 * Converts Record<K, V> to and from a JSON object with the fields "key", "value" and "partition".
 * Adapters for K and V are built from the type arguments that the caller passes in, and
 * PartitionId uses the adapter Moshi supplies. Reading accepts the fields in any order and
 * requires only "value". It records whether "partition" appeared, because that decides how the
 * Record is built: through the plain constructor when it appeared, or through Kotlin's defaulting
 * constructor when it did not. The defaulting constructor is found by reflection and cached.
 */
package org.pelterex.connect.kafka.rest.v2.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.kafka.rest.model.PartitionId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import java.lang.reflect.Type
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [Record]
 */
@InternalKotshiApi
class KotshiRecordJsonAdapter<K : Any, V : Any>(
    moshi: Moshi,
    types: Array<Type>
) : NamedJsonAdapter<Record<K, V>>("KotshiJsonAdapter(Record)") {

    /**
     * types must hold at least two entries, in the order K then V. Swapping them would decode keys
     * with the value adapter.
     */
    private val keyAdapter: JsonAdapter<K> = moshi.adapter(types[0], kotlin.collections.emptySet(), "key")
    private val valueAdapter: JsonAdapter<V> = moshi.adapter(types[1], kotlin.collections.emptySet(), "value")
    private val partitionAdapter: JsonAdapter<PartitionId> = moshi.adapter(PartitionId::class.java, kotlin.collections.emptySet(), "partition")

    override fun toJson(writer: JsonWriter, value: Record<K, V>?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("key").run { keyAdapter.toJson(this, value.key) }
        writer.name("value").run { valueAdapter.toJson(this, value.value) }
        writer.name("partition").run { partitionAdapter.toJson(this, value.partition) }
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Record<K, V>? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Record<K, V>>()
        }
        var key: K? = null
        var value: V? = null
        var partition: PartitionId? = null

        // each cleared bit marks a parameter that was read rather than defaulted
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(OPTIONS)) {
                0 -> {
                    key = keyAdapter.fromJson(reader)
                }

                1 -> {
                    value = valueAdapter.fromJson(reader)
                }

                2 -> {
                    partition = partitionAdapter.fromJson(reader)
                    // Bit 4 stands for the third constructor parameter, partition. It is cleared
                    // even when the JSON value is null, so an explicit null counts as read: -1 and
                    // 4.inv() gives -5.
                    mask0 = mask0 and 4.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        // Only value is checked. A missing or null key passes through as null, and a missing
        // partition is left to the constructor's default.
        var error: StringBuilder? = null
        if (value == null) {
            error = error.appendNullableError("value")
        }
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }
        // A mask of -5 means partition appeared, so all three locals are passed directly. A mask
        // still at -1 means partition was absent, and the reflective path runs instead.
        return if (mask0 == -5) Record<K, V>(
            key = key,
            value = value!!,
            partition = partition
        ) else {
            // The defaulting constructor takes key, value, partition, an Int mask and a
            // DefaultConstructorMarker. Its set mask bits tell it which parameters to fill from
            // their declared defaults.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = DEFAULT_CONSTRUCTOR ?: (Record::class.java.getDeclaredConstructor(
                Any::class.java,
                Any::class.java,
                PartitionId::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ) as Constructor<Record<K, V>>).also { DEFAULT_CONSTRUCTOR = it }
            // The final null fills the DefaultConstructorMarker slot. If no constructor with this
            // signature exists, the getDeclaredConstructor call above throws before this point.
            val _constructResult = localConstructor.newInstance(
                key,
                value,
                partition,
                mask0,
                null
            )
            _constructResult
        }
    }

    /**
     * The field is lazily filled and marked volatile so that other threads see the stored
     * constructor. Two threads may both look it up, and each then stores a constructor for the
     * same signature.
     */
    @Volatile
    private var DEFAULT_CONSTRUCTOR: Constructor<Record<K, V>>? = null

    private val OPTIONS: JsonReader.Options = JsonReader.Options.of("key","value","partition")
}
