/*
 * Converts a generic JsonRecord<K, V> to and from a JSON object with key, value and partition
 * fields. The key and value adapters come from the two type arguments passed in types. When
 * reading, only value is required: key may stay null, and an absent partition is left to the
 * constructor default. A bit mask records which defaulted parameters were present. It chooses
 * between the plain constructor and a cached synthetic one that fills in the defaults.
 */
package org.pelterex.connect.kafka.httpproxy.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import java.lang.reflect.Type

@InternalKotshiApi
class KotshiJsonRecordJsonAdapter<K, V>(moshi: Moshi, types: Array<Type>) : NamedJsonAdapter<JsonRecord<K, V>>(
    "KotshiJsonAdapter(JsonRecord)") {
  /**
   * types must hold at least two entries, with the key type at index 0 and the value type at index
   * 1; a shorter array throws here during construction.
   */
  private val keyAdapter: JsonAdapter<K> = moshi.adapter(types[0], emptySet(), "key")

  private val valueAdapter: JsonAdapter<V> = moshi.adapter(types[1], emptySet(), "value")

  private val partitionAdapter: JsonAdapter<PartitionId> = moshi.adapter(PartitionId::class.java, emptySet(), "partition")

  private val options: JsonReader.Options = JsonReader.Options.of("key", "value", "partition")

  /**
   * Filled after the first reflective lookup and reused afterwards; it is volatile so a
   * constructor stored by one thread is visible to others, although concurrent first calls may
   * each do the lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<JsonRecord<K, V>>? = null

  override fun toJson(writer: JsonWriter, value: JsonRecord<K, V>?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("key")
    keyAdapter.toJson(writer, value.key)
    writer.name("value")
    valueAdapter.toJson(writer, value.value)
    writer.name("partition")
    partitionAdapter.toJson(writer, value.partition)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): JsonRecord<K, V>? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<JsonRecord<K, V>>()
    }
    var key: K? = null
    var value: V? = null
    var partition: PartitionId? = null
    // All bits set means every defaulted parameter still takes its default; bit value 4 stands for
    // partition.
    var mask0 = -1
    reader.beginObject()
    loop@ while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> key = keyAdapter.fromJson(reader)
        1 -> value = valueAdapter.fromJson(reader)
        2 -> {
          partition = partitionAdapter.fromJson(reader)
          // Partition was present, so its default must not be used.
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    // Only value is checked here, so a missing key passes through as null and is cast to K below.
    if (value == null) {
      result = result.appendNullableError("value")
    }
    if (result != null) {
      result.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(result.toString())
    }
    // When partition was present, -1 and 4.inv() gives -5, which selects the direct constructor;
    // otherwise the mask stays -1.
    return when (mask0) {
      -5 -> {
        @Suppress("UNCHECKED_CAST")
        JsonRecord<K, V>(
            key = key as K,
            value = value!!,
            partition = partition
        )
      }
      else -> {
        // Synthetic constructor that applies the defaults selected by the mask.
        @Suppress("UNCHECKED_CAST") val localConstructor = this.defaultConstructor ?: (JsonRecord::class.java.getDeclaredConstructor(
            Object::class.java, Object::class.java,
            PartitionId::class.java,
            Int::class.java,
            DefaultConstructorMarker::class.java) as Constructor<JsonRecord<K, V>>).also {
          this.defaultConstructor = it
        }
        // The arguments follow the declared parameter order: key, value and partition, then the
        // mask, then null for the DefaultConstructorMarker slot.
        localConstructor.newInstance(
            key, value, partition,
            mask0,
            null
        )
      }
    }
  }
}
