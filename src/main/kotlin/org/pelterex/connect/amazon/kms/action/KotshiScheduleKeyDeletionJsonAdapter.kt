/*
 * Converts a ScheduleKeyDeletion to and from a JSON object with the names KeyId and
 * PendingWindowInDays, and hands KeyId to the KMSKeyId adapter taken from the Moshi instance.
 * fromJson accepts the names in any order, skips unknown ones and rejects a missing KeyId. It then
 * picks the ordinary constructor or Kotlin's default-argument constructor, depending on whether
 * PendingWindowInDays appeared. toJson writes both names every time.
 */
package org.pelterex.connect.amazon.kms.action

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.KotshiUtils.appendNullableError

@se.ansman.kotshi.InternalKotshiApi
class KotshiScheduleKeyDeletionJsonAdapter(moshi: com.squareup.moshi.Moshi) : se.ansman.kotshi.NamedJsonAdapter<ScheduleKeyDeletion>("KotshiJsonAdapter(ScheduleKeyDeletion)") {
  private val keyIdAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.amazon.core.model.KMSKeyId> = moshi.adapter(org.pelterex.connect.amazon.core.model.KMSKeyId::class.java, kotlin.collections.emptySet(), "KeyId")

  private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
    "KeyId",
    "PendingWindowInDays"
  )

  @Volatile
  private var defaultConstructor: Constructor<ScheduleKeyDeletion>? = null

  override fun fromJson(reader: com.squareup.moshi.JsonReader): ScheduleKeyDeletion? {
    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Bit mask for Kotlin's default-argument constructor, where a set bit tells that constructor
    // to use the parameter's default; starting at -1 sets every bit.
    var mask0 = -1
    var _keyId: org.pelterex.connect.amazon.core.model.KMSKeyId? = null
    var _pendingWindowInDays: kotlin.Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _keyId = keyIdAdapter.fromJson(reader)
        }
        1 -> {
          // A JSON null is consumed without assigning, so the field still counts as present and
          // null is passed instead of the default.
          if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _pendingWindowInDays = reader.nextInt()
          }
          // PendingWindowInDays is the second parameter, so clearing bit 1 turns -1 into -3.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // selectName leaves an unmatched name unread, so both the name and its value are skipped
          // here, which ignores unknown fields.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var tmp: StringBuilder? = null
    // An absent KeyId and an explicit JSON null both land here and fail with the reader path in
    // the message.
    if (_keyId == null) {
      tmp = tmp.appendNullableError("KeyId")
    }
    if (tmp != null) {
      tmp.append(" (at path ").append(reader.path).append(')')
      throw com.squareup.moshi.JsonDataException(tmp.toString())
    }
    // -3 means PendingWindowInDays was seen, so every argument is known; -1 means its declared
    // default must be applied by the default-argument constructor.
    return if (mask0 == -3) {
      ScheduleKeyDeletion(
          keyId = _keyId!!,
          pendingWindowInDays = _pendingWindowInDays
      )
    } else {
      // The reflective lookup is cached in the volatile field; concurrent first calls may each
      // look it up, but they store the same constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.defaultConstructor ?: (ScheduleKeyDeletion::class.java.getDeclaredConstructor(org.pelterex.connect.amazon.core.model.KMSKeyId::class.java, kotlin.Int::class.javaObjectType, kotlin.Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it })
      localConstructor.newInstance(
          _keyId,
          _pendingWindowInDays,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: ScheduleKeyDeletion?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("KeyId")
    keyIdAdapter.toJson(writer, value.keyId)
    // A null pendingWindowInDays is written as JSON null, which Moshi drops along with its name
    // unless the writer serializes nulls.
    writer.name("PendingWindowInDays")
    writer.value(value.pendingWindowInDays)
    writer.endObject()
  }
}
