/*
 * Converts DeleteDeliveryStream to and from a JSON object with the keys DeliveryStreamName and
 * AllowForceDelete, using Moshi's streaming reader and writer. toJson always writes both keys.
 * fromJson reads the keys in any order and skips unknown ones. A missing name fails with a
 * JsonDataException. A bit mask records whether AllowForceDelete appeared, and that mask chooses
 * between calling the constructor directly and calling the Kotlin default-arguments constructor
 * found by reflection and cached in constructorRef.
 */
package org.pelterex.connect.amazon.firehose.action

import com.squareup.moshi.JsonDataException
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@se.ansman.kotshi.InternalKotshiApi
class KotshiDeleteDeliveryStreamJsonAdapter(moshi: com.squareup.moshi.Moshi) : se.ansman.kotshi.NamedJsonAdapter<org.pelterex.connect.amazon.firehose.action.DeleteDeliveryStream>("KotshiJsonAdapter(DeleteDeliveryStream)") {
  /**
   * Fetched once from the Moshi instance when the adapter is built, and used for both reading and
   * writing the name.
   */
  private val deliveryStreamNameAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.amazon.model.DeliveryStreamName> = moshi.adapter(org.pelterex.connect.amazon.model.DeliveryStreamName::class.java, kotlin.collections.emptySet(), "DeliveryStreamName")

  /**
   * Order matters: selectName returns 0 for DeliveryStreamName and 1 for AllowForceDelete, and the
   * when branches in fromJson depend on those indexes.
   */
  private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
    "DeliveryStreamName", 
    "AllowForceDelete"
  )

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: org.pelterex.connect.amazon.firehose.action.DeleteDeliveryStream?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("DeliveryStreamName").apply {
      deliveryStreamNameAdapter.toJson(this, value.deliveryStreamName)
    }
    writer.name("AllowForceDelete")
    writer.value(value.allowForceDelete)
    writer.endObject()
  }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): org.pelterex.connect.amazon.firehose.action.DeleteDeliveryStream? {
    // A JSON null at the top level gives a null result rather than an object.
    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var deliveryStreamName: org.pelterex.connect.amazon.model.DeliveryStreamName? = null
    var allowForceDelete: kotlin.Boolean? = null
    // A set bit marks an optional parameter that was absent and keeps its default
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // DeliveryStreamName
          deliveryStreamName = deliveryStreamNameAdapter.fromJson(reader)
        }
        1 -> {
          // AllowForceDelete
          if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            allowForceDelete = reader.nextBoolean()
          }
          // Clearing bit 1 records that the key was present, even when its value is JSON null, so
          // an explicit null is passed on as null instead of being replaced by the default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed with their whole value so the loop stays aligned, and a
          // repeated known key simply overwrites the earlier value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _errorMessage: java.lang.StringBuilder? = null
    // The name is still null here whether the key was absent or its adapter returned null, and
    // both cases end in a JsonDataException naming the property and the reader's path.
    if (deliveryStreamName == null) {
      _errorMessage = _errorMessage.appendNullableError("DeliveryStreamName")
    }
    if (_errorMessage != null) {
      _errorMessage.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errorMessage.toString())
    }
    // Only bit 1 is ever cleared, so the mask equals 0xfffffffd exactly when AllowForceDelete was
    // present. For example, a body with only DeliveryStreamName leaves mask0 at -1, so the
    // reflective path receives -1 and the default applies.
    val _result = if (mask0 == 0xfffffffd.toInt()) {
      // Every optional value was given, call the constructor directly
      DeleteDeliveryStream(
        deliveryStreamName = deliveryStreamName as org.pelterex.connect.amazon.model.DeliveryStreamName,
        allowForceDelete = allowForceDelete
      )
    } else {
      // Some defaults are needed, go through the synthetic default constructor
      _constructor.newInstance(
        deliveryStreamName,
        allowForceDelete,
        mask0,
        null
      )
    }
    return _result
  }

  /**
   * Volatile so that a constructor stored by one thread is seen by others. Threads racing on the
   * first use may each repeat the same lookup.
   */
  @Volatile
  @org.jetbrains.annotations.Nullable
  private var constructorRef: Constructor<org.pelterex.connect.amazon.firehose.action.DeleteDeliveryStream>? = null

  private val _constructor: Constructor<org.pelterex.connect.amazon.firehose.action.DeleteDeliveryStream>
    @org.jetbrains.annotations.NotNull
    get() {
      return constructorRef ?: run {
        // The argument types must match the default-arguments constructor exactly: the properties
        // in order, the nullable Boolean as its boxed class, then the int mask and the marker. Any
        // mismatch makes getDeclaredConstructor throw.
        org.pelterex.connect.amazon.firehose.action.DeleteDeliveryStream::class.java.getDeclaredConstructor(
          org.pelterex.connect.amazon.model.DeliveryStreamName::class.java,
          kotlin.Boolean::class.javaObjectType,
          kotlin.Int::class.java,
          DefaultConstructorMarker::class.java
        ).also { constructorRef = it }
      }
    }
}
