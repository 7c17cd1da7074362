/*
 * Converts ListDeliveryStreams, whose three properties are all optional, to and from JSON. toJson
 * writes all three keys and passes nulls through to the writer. fromJson takes the keys in any
 * order and skips unknown ones. Each key it meets clears one bit of mask0, and since nothing is
 * required, even an empty object succeeds. The final mask decides between the direct constructor
 * and the reflective default-arguments constructor cached in constructorRef.
 */
package org.pelterex.connect.amazon.firehose.action

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@se.ansman.kotshi.InternalKotshiApi
class KotshiListDeliveryStreamsJsonAdapter(moshi: com.squareup.moshi.Moshi) : se.ansman.kotshi.NamedJsonAdapter<org.pelterex.connect.amazon.firehose.action.ListDeliveryStreams>("KotshiJsonAdapter(ListDeliveryStreams)") {
  private val deliveryStreamTypeAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.amazon.model.DeliveryStreamType> = moshi.adapter(org.pelterex.connect.amazon.model.DeliveryStreamType::class.java, kotlin.collections.emptySet(), "DeliveryStreamType")

  /**
   * selectName returns 0, 1 or 2 in this order, and each index also names the mask bit its branch
   * clears.
   */
  private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
    "DeliveryStreamType", 
    "ExclusiveStartDeliveryStreamName", 
    "Limit"
  )

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: org.pelterex.connect.amazon.firehose.action.ListDeliveryStreams?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("DeliveryStreamType").apply {
      deliveryStreamTypeAdapter.toJson(this, value.deliveryStreamType)
    }
    writer.name("ExclusiveStartDeliveryStreamName")
    writer.value(value.exclusiveStartDeliveryStreamName)
    writer.name("Limit")
    // JsonWriter has no nullable Int overload, so the cast selects the Number? overload.
    writer.value(value.limit as kotlin.Number?)
    writer.endObject()
  }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): org.pelterex.connect.amazon.firehose.action.ListDeliveryStreams? {
    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var deliveryStreamType: org.pelterex.connect.amazon.model.DeliveryStreamType? = null
    var exclusiveStartDeliveryStreamName: kotlin.String? = null
    var limit: kotlin.Int? = null
    // A set bit marks an optional parameter that was absent and keeps its default
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // DeliveryStreamType
          deliveryStreamType = deliveryStreamTypeAdapter.fromJson(reader)
          // Bit 0 belongs to DeliveryStreamType, bit 1 to ExclusiveStartDeliveryStreamName and bit
          // 2 to Limit. Each bit is cleared whenever its key appears, even with a null value.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // ExclusiveStartDeliveryStreamName
          if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            exclusiveStartDeliveryStreamName = reader.nextString()
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // Limit
          if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextInt throws when the value is not a number that fits in an Int.
            limit = reader.nextInt()
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with bits 0 to 2 cleared, reached only when all three keys appeared. For
    // example, a body with only Limit leaves 0xfffffffb, so the reflective constructor runs and
    // the other two properties take their defaults.
    val _result = if (mask0 == 0xfffffff8.toInt()) {
      // Every optional value was given, call the constructor directly
      ListDeliveryStreams(
        deliveryStreamType = deliveryStreamType,
        exclusiveStartDeliveryStreamName = exclusiveStartDeliveryStreamName,
        limit = limit
      )
    } else {
      // Some defaults are needed, go through the synthetic default constructor
      _constructor.newInstance(
        deliveryStreamType,
        exclusiveStartDeliveryStreamName,
        limit,
        mask0,
        null
      )
    }
    return _result
  }

  /**
   * Volatile so that a cached constructor is visible across threads. A race on first use only
   * repeats the same lookup.
   */
  @Volatile
  @org.jetbrains.annotations.Nullable
  private var constructorRef: Constructor<org.pelterex.connect.amazon.firehose.action.ListDeliveryStreams>? = null

  private val _constructor: Constructor<org.pelterex.connect.amazon.firehose.action.ListDeliveryStreams>
    @org.jetbrains.annotations.NotNull
    get() {
      return constructorRef ?: run {
        // Matches the default-arguments constructor: the nullable Int limit is looked up as the
        // boxed Integer, while the mask is a primitive int followed by the marker. A mismatch
        // makes getDeclaredConstructor throw.
        org.pelterex.connect.amazon.firehose.action.ListDeliveryStreams::class.java.getDeclaredConstructor(
          org.pelterex.connect.amazon.model.DeliveryStreamType::class.java,
          kotlin.String::class.java,
          kotlin.Int::class.javaObjectType,
          kotlin.Int::class.java,
          DefaultConstructorMarker::class.java
        ).also { constructorRef = it }
      }
    }
}
