/*
 * Converts BinaryRecord objects to and from JSON objects with key, value and partition fields.
 * Only the key type comes from the type arguments; value always goes through the Base64Blob
 * adapter. fromJson reads the fields in any order, skips unknown names and fails when value is
 * missing or null. A bit mask records whether partition was present: if it was, the plain
 * constructor is called, and if not, a reflectively found and cached defaults constructor supplies
 * partition's default.
 */
package org.pelterex.connect.kafka.httpproxy.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.model.Base64Blob
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import java.lang.reflect.Type

/**
 * Generic record adapter; types must hold the key type at index 0.
 */
@InternalKotshiApi
class KotshiBinaryRecordJsonAdapter<K>(moshi: Moshi, types: Array<Type>) : NamedJsonAdapter<BinaryRecord<K>>(
    "KotshiJsonAdapter(BinaryRecord)") {
  /**
   * An empty types array throws here, when the adapter is built.
   */
  private val keyAdapter: JsonAdapter<K> = moshi.adapter(types[0], emptySet(), "key")

  /**
   * The value adapter is fixed, not taken from the type arguments, so the JSON form of the value
   * is whatever the Base64Blob adapter reads and writes.
   */
  private val valueAdapter: JsonAdapter<Base64Blob> = moshi.adapter(Base64Blob::class.java, emptySet(), "value")

  private val partitionAdapter: JsonAdapter<PartitionId> = moshi.adapter(PartitionId::class.java, emptySet(), "partition")

  /**
   * The order of these names gives the indices 0 to 2 that the when in fromJson branches on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("key", "value", "partition")

  /**
   * Filled on first use and then reused; Volatile lets other threads see it, and a race only
   * repeats the lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<BinaryRecord<K>>? = null

  override fun toJson(writer: JsonWriter, value: BinaryRecord<K>?) {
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

  override fun fromJson(reader: JsonReader): BinaryRecord<K>? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BinaryRecord<K>>()
    }
    var key: K? = null
    var value: Base64Blob? = null
    var partition: PartitionId? = null
    // Bit 4 stands for partition, the one parameter with a default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null key is accepted, since key is never checked after the loop.
        0 -> key = keyAdapter.fromJson(reader)
        1 -> value = valueAdapter.fromJson(reader)
        2 -> {
          partition = partitionAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Names outside the three are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    // value is the only required field; an explicit null fails the same way as an absent one.
    if (value == null) {
      result = result.appendNullableError("value")
    }
    if (result != null) {
      result.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(result.toString())
    }
    // Example: {"key":1,"value":"..."} without partition leaves the mask at -1 and takes the else
    // branch.
    return when (mask0) {
      -5 -> {
        @Suppress("UNCHECKED_CAST")
        BinaryRecord<K>(
            key = key as K,
            value = value!!,
            partition = partition
        )
      }
      else -> {
        // The parameter list is Object for the erased K, then Base64Blob, PartitionId, the mask
        // int and the marker, and must match BinaryRecord's synthetic constructor.
        @Suppress("UNCHECKED_CAST") val localConstructor = this.defaultConstructor ?: (BinaryRecord::class.java.getDeclaredConstructor(
            Object::class.java,
            Base64Blob::class.java,
            PartitionId::class.java,
            Int::class.java,
            DefaultConstructorMarker::class.java) as Constructor<BinaryRecord<K>>).also {
          this.defaultConstructor = it
        }
        // The mask tells the synthetic constructor which arguments to replace with defaults, and
        // the final null is the marker.
        localConstructor.newInstance(
            key, value, partition,
            mask0,
            null
        )
      }
    }
  }
}
